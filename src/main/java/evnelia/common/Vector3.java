package evnelia.common;

/**
 * 3D vector representation
 * 
 */
public class Vector3 {
    
    /**
     * All fields final; every operation returns a new vector.
     */
    private final double x;
    private final double y;
    private final double z;
    
    public static enum Axis {AXIS_X, AXIS_Y, AXIS_Z};
    
    /**
     * Initialize vector with zero magnitudes
     */
    public Vector3() {
        this(0.0,0.0,0.0);
    }
    /**
     * Initialize vector with the given magnitudes in each direction
     * @param xIn 
     * @param yIn 
     * @param zIn 
     */
    public Vector3(double xIn, double yIn, double zIn) {
        this.x = xIn;
        this.y = yIn;
        this.z = zIn;
    }
    
    public double getX() { return this.x; }
    public double getY() { return this.y; }
    public double getZ() { return this.z; }
    
    @Override
    public String toString() {
        // %f follows the default locale, so the decimal separator may be a comma.
        return String.format("Vector3<%f, %f, %f>", this.x, this.y, this.z);
    }
    //========================================
    // Utilities
    //========================================
    public Vector3 invert() {
        return new Vector3(-this.x, -this.y, -this.z);
    }
    /**
     * Right-handed rotation about a fixed coordinate axis. Example: (1,0,0) about Z by 90° gives
     * (0,1,0), up to rounding.
     */
    public Vector3 rotate(Vector3.Axis ax, Angle a) {
        // Entries not set stay 0, so only the nonzero matrix terms are assigned.
        double[][] A = new double[3][3];
        
        double cos_a = Math.cos(a.toRadians());
        double sin_a = Math.sin(a.toRadians());
        
        if (ax == Axis.AXIS_X)
        {
            A[0][0] = 1;
            A[1][1] =  cos_a; A[1][2] =-sin_a;
            A[2][1] =  sin_a; A[2][2] = cos_a;
        }
        else if (ax == Axis.AXIS_Y)
         {
            A[0][0] =  cos_a;             A[0][2] = sin_a;
                                A[1][1] = 1;          
            A[2][0] = -sin_a;             A[2][2] = cos_a;
        }
        else if (ax == Axis.AXIS_Z) 
        {
            A[0][0] = cos_a; A[0][1] = -sin_a;
            A[1][0] = sin_a; A[1][1] =  cos_a;
            A[2][2] = 1;                        
        } 
        else 
        {
            // Only a null axis gets here, since all three enum values are handled above.
            throw new IllegalArgumentException("Illegal rotation axis provided.");
        }
        
        double[] newCoords = new double[3];
        
        // Matrix times column vector: row i dotted with (x, y, z).
        for(int i = 0; i < 3; i++) 
        {
            newCoords[i]  = A[i][0] * this.x 
                          + A[i][1] * this.y
                          + A[i][2] * this.z;
        }
        return new Vector3( newCoords[0], newCoords[1], newCoords[2] );
    }

    //========================================
    // Static functions on vectors
    //========================================
    /**
     * Elegant representation of vector addition
     * @param in1 The first vector to be added
     * @param in2 An array of vectors to add to in1
     * @return The sum of in1 and all the vectors in the array in2
     */
    public static Vector3 add(Vector3 in1, Vector3... in2) {
        // With no extra vectors, in2 is empty and a copy of in1 is returned.
        double newX = in1.x;  // Initialize
        double newY = in1.y;
        double newZ = in1.z;
        for(Vector3 addend : in2) {
            newX += addend.x;
            newY += addend.y;
            newZ += addend.z;
        }
        return new Vector3(newX, newY, newZ);
    }
    
    /**
     * Algebraically satisfying vector scalar multiplication
     * @param in1 The vector to be scaled
     * @param c A real constant (or calculatable) to multiply the vector by
     * @return A vector parallel to in1 with magnitude |c| * |in1|
     */
    public static Vector3 mult(Vector3 in1, double c) {
        double newX = c * in1.x;
        double newY = c * in1.y;
        double newZ = c * in1.z;
        return new Vector3(newX, newY, newZ);
    }
    
    /**
     * Just-super-nice Euclidian dot-product
     * @param in1
     * @param in2
     * @return 
     */
    public static double dot(Vector3 in1, Vector3 in2) {
        return (in1.x * in2.x) + (in1.y * in2.y) + (in1.z * in2.z);
    }
    
    /**
     * Supreme vector size evaluation
     * @param in1 
     * @return  The size of the vector
     */
    public static double norm(Vector3 in1) {
        return Math.sqrt(Vector3.dot(in1, in1));
    }
    
    /**
     * Serene angle between two vectors
     * @param in1
     * @param in2
     * @return 
     */
    public static Angle angle(Vector3 in1, Vector3 in2) {
        double dp = Vector3.dot(in1, in2);
        // A zero-length input gives 0/0 = NaN, which passes through the clamp and acos as NaN.
        double cos_angle = dp/(Vector3.norm(in1)*Vector3.norm(in2)); // Cosine of the angle
        // Clamp to [-1, 1] because rounding can push near-parallel vectors just past 1, where acos
        // returns NaN. Result lies in [0, π].
        return Angle.fromRadians( Math.acos(Math.max(-1, Math.min(1, cos_angle))) );
    }
    
    /**
     * Cordial and concise z-axis vector angle
     * @param in1 The vector to compute the angle with the Z-Axis of.
     * @return 
     */
    public static Angle angleWithZAxis(Vector3 in1) {
        // Unsigned angle in [0, π]; the direction around the Z axis is lost.
        return Vector3.angle(Basis3.standardBasis.getBZ(), in1);
    }
    
    /**
     * Amicable 2-D z-axis vector angle
     * @param in1 The vector to compute the 2D angles with the z-axis of (in 3D).
     * @param basis3 The basis to project into.
     * @return 
     */
    public static Angle2D angleWithZAxis2D(Vector3 in1, Basis3 basis3) {
        // Keeps only the X and Z (or Y and Z) components in the given basis. Example: (1,0,1) in
        // the standard basis gives X angle 45° and Y angle 0°. A vector along Y alone gives a zero
        // xz part and a NaN X angle.
        Vector3 xzComponent = new Vector3( Vector3.dot(in1, basis3.getBX()), 0.0, Vector3.dot(in1, basis3.getBZ()) );
        Vector3 yzComponent = new Vector3( 0.0, Vector3.dot(in1, basis3.getBY()), Vector3.dot(in1, basis3.getBZ()) );
        return new Angle2D(
                Vector3.angle(Basis3.standardBasis.getBZ(), xzComponent),
                Vector3.angle(Basis3.standardBasis.getBZ(), yzComponent));
    }
    
    /**
     * 2D Angles in the standard basis
     * @param in1
     * @return 
     */
    public static Angle2D angleWithZAxis2D(Vector3 in1) { 
        return Vector3.angleWithZAxis2D(in1, Basis3.standardBasis);
    }
    
    /**
     * Serene vector normalization (represents unit vector in same direction)
     * @param in1 The vector to be normalized
     * @return  A unit vector in the same direction as in1, or the zero vector if in1 has no length
     */
    public static Vector3 normalize(Vector3 in1) {
        double n = Vector3.norm(in1);
        // Avoids 0/0 NaN components; a NaN norm also fails this test and yields the zero vector.
        if (n > 0) {
            return new Vector3(in1.x/n, in1.y/n, in1.z/n);
        }
        else {
            return new Vector3(0,0,0);
        }
    }
}
