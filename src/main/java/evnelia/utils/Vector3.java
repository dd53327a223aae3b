package evnelia.utils;

/**
 * A 3D vector with the ability to perform a rotation over one of the principal axis.
 *
 */
public class Vector3 {

    public enum Axis {
        AXIS_X,
        AXIS_Y,
        AXIS_Z
    }

    /**
     * Final fields: every operation returns a new Vector3 and leaves this one unchanged.
     */
    private final double x;
    private final double y;
    private final double z;

    public Vector3() {
        this(0.0, 0.0, 0.0);
    }

    public Vector3(double xIn, double yIn, double zIn) {
        this.x = xIn;
        this.y = yIn;
        this.z = zIn;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return String.format("Vector3<%f, %f, %f>", this.x, this.y, this.z);
    }


    public Vector3 invert() {
        return new Vector3(-x,-y,-z);
    }

    /**
     * Create a new rotated vector, without changing the original one.
     *
     * @param ax axis to rotate around
     * @param a angle to rotate over
     * @return a new vector equally to the original rotated by the given angle around the given axis
     */
    public Vector3 rotate(Axis ax, Angle a) {
        // Java zero-fills the matrix, so only the non-zero entries are set below.
        double[][] A = new double[3][3];
        double cos_a = Math.cos(a.toRadians());
        double sin_a = Math.sin(a.toRadians());
        // Standard right-handed rotation: rotating (1,0,0) by 90° about Z gives about (0,1,0).
        // Expect rounding residue of about 6e-17 in place of exact zeros.
        if (ax == Axis.AXIS_X) {
            /*
             * A = [
             *  1 0 0
             *  0 cos(a) -sin(a)
             *  0 sin(a) cos(a)
             * ]
             */
            A[0][0] = 1.0;
            A[1][1] = cos_a;
            A[1][2] = -sin_a;
            A[2][1] = sin_a;
            A[2][2] = cos_a;
        } else if (ax == Axis.AXIS_Y) {
            /*
             * A = [
             *  cos(a)  0 sin(a)
             *  0       1 0
             *  -sin(a) 0 cos(a)
             * ]
             */
            A[0][0] = cos_a;
            A[0][2] = sin_a;
            A[1][1] = 1.0;
            A[2][0] = -sin_a;
            A[2][2] = cos_a;
        } else if (ax == Axis.AXIS_Z) {
            /*
             * A = [
             *  cos(a) -sin(a)  0
             *  sin(a) cos(a)   0
             *  0       0       1
             * ]
             */
            A[0][0] = cos_a;
            A[0][1] = -sin_a;
            A[1][0] = sin_a;
            A[1][1] = cos_a;
            A[2][2] = 1.0;
        } else {
            // Also reached when ax is null, since every comparison above fails.
            throw new IllegalArgumentException("Illegal rotation axis provided.");
        }

        // Apply rotation matrix.
        double[] newCoords = new double[3];

        for (int i = 0; i < 3; i++) {
            // Row i of A times the column (x, y, z).
            newCoords[i] = A[i][0] * this.x + A[i][1] * this.y + A[i][2] * this.z;
        }

        return new Vector3(newCoords[0], newCoords[1], newCoords[2]);
    }

    /**
     * Vector3 addition.
     *
     * @param in1 the first vector
     * @param in2 variable amount of vectors to add to the first argument
     * @return a vector equal to the sum of all vectors
     */
    public static Vector3 add(Vector3 in1, Vector3... in2) {
        // in2 may be empty, which returns a copy of in1.
        double newX = in1.x;
        double newY = in1.y;
        double newZ = in1.z;

        for (Vector3 addend : in2) {
            newX += addend.x;
            newY += addend.y;
            newZ += addend.z;
        }

        return new Vector3(newX, newY, newZ);
    }

    /**
     * Multiplication of a vector with a constant. NOTE: If you want a dot-/cross-product, you should use other
     * functions.
     *
     * @param in1 vector 
     * @param c constant to multiply with
     * @return a vector equal to each component of in1 multiplied with c
     */
    public static Vector3 mult(Vector3 in1, double c) {
        double newX = c * in1.x;
        double newY = c * in1.y;
        double newZ = c * in1.z;
        return new Vector3(newX, newY, newZ);
    }

    /**
     * Dot product of two vectors.
     *
     * @param in1 first vector
     * @param in2 second vector
     * @return a scalar equal to the dot product
     */
    public static double dot(Vector3 in1, Vector3 in2) {
        return in1.x * in2.x + in1.y * in2.y + in1.z * in2.z;
    }

    /**
     * Norm of a vector.
     *
     * @param in1 vector
     * @return a scalar equal to the L2 norm of the vector
     */
    public static double norm(Vector3 in1) {
        // return L2 norm (Pythagoras' law)
        return Math.sqrt(dot(in1,in1));
    }

    /**
     * Angle between two vectors.
     *
     * @param in1 first vector
     * @param in2 second vector
     * @return an Angle object
     */
    public static Angle angle(Vector3 in1, Vector3 in2) {
        double dp = dot(in1, in2);
        // cos(angle) = dot(a,b) / (norm(a) . norm(b))
        double cos_angle = dp / (norm(in1) * norm(in2));
        // Rounding can push the ratio slightly outside [-1, 1], for example to 1.0000000000000002
        // for parallel vectors, where acos would return NaN.
        return Angle.fromRadians(Math.acos(Math.max(-1, Math.min(1, cos_angle))));
    }

    /**
     * Angle between the vector and the z-axis of the standard basis.
     *
     * @param in1 first vector
     * @return an Angle object
     */
    public static Angle angleWithZAxis(Vector3 in1) {
        // The argument order does not matter, since angle is symmetric.
        return angle(Basis3.standardBasis.getBZ(), in1);
    }

    /**
     * Angle between the z-axis and the orthogonal projection of {@code in1} on a basis where the z-axis is given by {@code basis.getBZ()}.
     *
     * @param in1 vector to find angle of
     * @param basis basis to find angle with
     * @return 2D angle object
     */
    public static Angle2D angleWithZAxis2D(Vector3 in1, Basis3 basis) {
        // component of the vector along X and Z directions -> zero Y component
        Vector3 xzComponent = new Vector3(Vector3.dot(in1, basis.getBX()), 0, Vector3.dot(in1, basis.getBZ()));
        // component of the vector along Y and Z directions -> zero X component
        Vector3 yzComponent = new Vector3(0, Vector3.dot(in1, basis.getBY()), Vector3.dot(in1, basis.getBZ()));
        // angles between Z axis and the components of the vector within the XZ- and YZ-planes
        return new Angle2D(Vector3.angle(Basis3.standardBasis.getBZ(), xzComponent), Vector3.angle(Basis3.standardBasis.getBZ(), yzComponent));
    }

    public static Angle2D angleWithZAxis2D(Vector3 in1) {
        // With the standard basis the projections use in1's own coordinates.
        return Vector3.angleWithZAxis2D(in1, Basis3.standardBasis);
    }

    /**
     * Normalize a vector to have length/norm one.
     *
     * @param in1 vector
     * @return a vector equal to the input, but normalized
     */
    public static Vector3 normalize(Vector3 in1) {
        double n = norm(in1);
        // A zero vector returns (0,0,0) instead of dividing by zero.
        if (n > 0.0) {
            Vector3 result = new Vector3(in1.x / n, in1.y / n, in1.z / n);
            return result;
        }
        return new Vector3(0,0,0);
    }

}
