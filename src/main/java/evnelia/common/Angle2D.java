package evnelia.common;

/**
 * Simple angle representation for situations where full 3D not necessary
 */
public class Angle2D {
    
    private final Angle angle_x;
    private final Angle angle_y;
    
    public Angle2D() {
        this.angle_x = new Angle();  // Default zero angles
        this.angle_y = new Angle();
    }

    /**
     * Angle fields are final, so sharing the given references cannot change this object.
     */
    public Angle2D(Angle xIn, Angle yIn) {
        this.angle_x = xIn;
        this.angle_y = yIn;
    }
    
    public Angle getXAngle() { return this.angle_x; }
    public Angle getYAngle() { return this.angle_y; }
}
