package evnelia.utils;

/**
 * Class to represent an angle in 2D space as a pair of angles along the x and
 * y axes.
 */
public class Angle2D {

	/**
	 * Angle along the x axis
	 */
	private final Angle angle_x;

	/**
	 * Angle along the y axis
	 */
	private final Angle angle_y;

	/**
	 * Zero values for all angles contained in this representation
	 */
	public Angle2D() {
		angle_x = new Angle();
		angle_y = new Angle();
	}

	/**
	 * Arbitrary 2D angle specification
	 * 
	 * @param xIn
	 *            Angle along x axis
	 * @param yIn
	 *            Angle along y axis
	 */
	public Angle2D(Angle xIn, Angle yIn) {
		// The given references are stored as they are, without a null check. An Angle has a single
		// final field and no setters, so this pair cannot change after construction.
		angle_x = xIn;
		angle_y = yIn;
	}

	/**
	 * Retrieve angle along x axis
	 * 
	 * @return angle along x axis
	 */
	public Angle getXAngle() {
		return angle_x;
	}

	/**
	 * Retrieve angle along y axis
	 * 
	 * @return angle along y axis
	 */
	public Angle getYAngle() {
		return angle_y;
	}

}
