package evnelia.common;

/**
 * Angle class for managing units and other common intepretations of this.
 * The angle is stored internally in radians and created from one of the allowed units.
 */
public class Angle {
    
    /**
     * Final, so an Angle never changes after construction.
     */
    private final double angle_radians;   // Internal representation in radians (all others converted to this)
    
    public static final int UNITS_RADIANS = 0;
    public static final int UNITS_DEGREES = 1;
    
    
    // Default constructor for a zero angle
    public Angle() {
        this.angle_radians = 0.0;
    }
    
    /**
     * Any units value other than the two constants throws; only the factories reach this.
     */
    private Angle(double val, int units) {
        if (units == UNITS_RADIANS)      { this.angle_radians = val; }
        else if (units == UNITS_DEGREES) { this.angle_radians = Math.toRadians(val); }
        else { throw new IllegalArgumentException("Invalid angle units specified"); }
        
    }
    // Here for clarity and semantic distinctions
    public static Angle fromRadians(double angle) { return new Angle(angle, UNITS_RADIANS); }
    public static Angle fromDegrees(double angle) { return new Angle(angle, UNITS_DEGREES); }
    
    /**
     * The sum is not wrapped into a range: 350° plus 20° gives 370°.
     */
    public Angle add(Angle a1) { return Angle.fromRadians(this.toRadians() + a1.toRadians()); }
    
    public double toRadians() { return this.angle_radians; }
    public double toDegrees() { return Math.toDegrees(this.angle_radians); }
    
    
    // SYMBOLS
    public static String getDegreeUnits() {  return "\u00B0"; }
    public static String getRadianUnits() {  return "rad";    }
}
