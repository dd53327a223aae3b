/*
 * Holds three basis vectors, rotates them as a set and expresses vectors as coordinates against
 * them. rotate builds and returns a new basis, leaving this one unchanged. express takes one dot
 * product per basis vector, which gives true coordinates only when the vectors are orthonormal.
 */
package evnelia.common;

/**
 * 3D Basis class for holding the basis vectors of a 3D basis
 */
public class Basis3 {
    
    private final Vector3 bx;
    private final Vector3 by;
    private final Vector3 bz;
    
    /**
     * Shared instance that Vector3 uses as the reference Z axis in its angle helpers.
     */
    public static final Basis3 standardBasis = new Basis3();
    
    public Basis3(Vector3 bxIn, Vector3 byIn, Vector3 bzIn) {
        this.bx = bxIn;
        this.by = byIn;
        this.bz = bzIn;
    }
    public Basis3() {
        this(new Vector3(1, 0, 0), // Standard basis defaults
             new Vector3(0, 1, 0),
             new Vector3(0, 0, 1));
    }
    
    public Vector3 getBX() { return this.bx; }
    public Vector3 getBY() { return this.by; }
    public Vector3 getBZ() { return this.bz; }
    
    /**
     * Each vector turns by alpha about the fixed Z axis, then beta about X, then gamma about Z.
     */
    public Basis3 rotate(Angle alpha, Angle beta, Angle gamma) {
        
        Vector3 newX = this.bx
                .rotate(Vector3.Axis.AXIS_Z, alpha)
                .rotate(Vector3.Axis.AXIS_X, beta)
                .rotate(Vector3.Axis.AXIS_Z, gamma);
        
        Vector3 newY = this.by
                .rotate(Vector3.Axis.AXIS_Z, alpha)
                .rotate(Vector3.Axis.AXIS_X, beta)
                .rotate(Vector3.Axis.AXIS_Z, gamma);
        
        Vector3 newZ = this.bz
                .rotate(Vector3.Axis.AXIS_Z, alpha)
                .rotate(Vector3.Axis.AXIS_X, beta)
                .rotate(Vector3.Axis.AXIS_Z, gamma);
        
        return new Basis3(newX, newY, newZ);
    }
    
    /**
     * With the standard basis, (2, 3, 4) comes back as (2, 3, 4).
     */
    public Vector3 express(Vector3 in1) {
        double newX = Vector3.dot(in1, this.getBX());
        double newY = Vector3.dot(in1, this.getBY());
        double newZ = Vector3.dot(in1, this.getBZ());
        return new Vector3(newX, newY, newZ);
    }
}
