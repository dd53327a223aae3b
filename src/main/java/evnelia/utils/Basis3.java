package evnelia.utils;

/**
 * Class representing a 3D basis, in terms of three unit vectors.
 * 
 * A vector is <em>expressed</em> in this basis by taking its dot product with
 * each of the basis vectors.
 */
public class Basis3 {

	/**
	 * x vector of rotated basis
	 */
	private final Vector3 bx;
	/**
	 * y vector of rotated basis
	 */
	private final Vector3 by;
	/**
	 * z vector of rotated basis
	 */
	private final Vector3 bz;

	/**
	 * Standard right-handed normal basis (identity matrix in 3x3 array form).
	 */
	public static final Basis3 standardBasis = new Basis3();

	/**
	 * Create a new general basis object using arbitrary unit vectors in 3D
	 * space
	 * 
	 * @param bxIn
	 *            Unit vector for basis x axis
	 * @param byIn
	 *            Unit vector for basis y axis
	 * @param bzIn
	 *            Unit vector for basis z axis
	 */
	public Basis3(Vector3 bxIn, Vector3 byIn, Vector3 bzIn) {
		// The vectors are not checked to be unit length or mutually orthogonal. express() returns
		// true coordinates only when they are both.
		bx = bxIn;
		by = byIn;
		bz = bzIn;
	}

	/**
	 * Create a standard right-handed normal basis
	 */
	public Basis3() {
		// The x, y and z unit vectors form the identity basis, so express() returns its input
		// unchanged.
		this(new Vector3(1, 0, 0), new Vector3(0, 1, 0), new Vector3(0, 0, 1));
	}

	/**
	 * Retrieve x basis vector
	 * 
	 * @return basis vector of x axis component
	 */
	public Vector3 getBX() {
		return bx;
	}

	/**
	 * Retrieve y basis vector
	 * 
	 * @return basis vector of y axis component
	 */
	public Vector3 getBY() {
		return by;
	}

	/**
	 * Retrieve z basis vector
	 * 
	 * @return basis vector of z axis component
	 */
	public Vector3 getBZ() {
		return bz;
	}

	/**
	 * Rotate this basis in Euler angles (Z-X-Z convention) about the standard
	 * basis
	 * 
	 * @param alpha
	 *            - Euler angle 1
	 * @param beta
	 *            - Euler angle 2
	 * @param gamma
	 *            - Euler angle 3
	 * @return a new basis rotated by the Euler angles
	 */
	public Basis3 rotate(Angle alpha, Angle beta, Angle gamma) {

		/*
		 * Rotate each of the basis vectors comprising this object to generate
		 * a new set of unit vectors, then use these to generate a new basis.
		 */
		Vector3 newX = bx.rotate(Vector3.Axis.AXIS_Z, alpha)
				.rotate(Vector3.Axis.AXIS_X, beta)
				.rotate(Vector3.Axis.AXIS_Z, gamma);
		// Every basis vector goes through the same chain: alpha about Z, then beta about X, then
		// gamma about Z. Rotations do not commute, so reordering these calls gives a different
		// basis.
		Vector3 newY = by.rotate(Vector3.Axis.AXIS_Z, alpha)
				.rotate(Vector3.Axis.AXIS_X, beta)
				.rotate(Vector3.Axis.AXIS_Z, gamma);
		Vector3 newZ = bz.rotate(Vector3.Axis.AXIS_Z, alpha)
				.rotate(Vector3.Axis.AXIS_X, beta)
				.rotate(Vector3.Axis.AXIS_Z, gamma);
		// A new basis is returned and the fields of this one are not reassigned.
		return new Basis3(newX, newY, newZ);

	}

	/**
	 * Express a given vector in this basis
	 * 
	 * @param in1
	 *            Any vector in 3D space
	 * @return Vector rebased to this basis
	 */

	public Vector3 express(Vector3 in1) {
		// Each component is the projection of the vector onto the
		// corresponding basis vector
		double newX = Vector3.dot(in1, getBX());
		// Each coordinate is a dot product. For example, with bx = (0,1,0), the new x coordinate
		// equals the input's y.
		double newY = Vector3.dot(in1, getBY());
		double newZ = Vector3.dot(in1, getBZ());

		return new Vector3(newX, newY, newZ);

	}
}
