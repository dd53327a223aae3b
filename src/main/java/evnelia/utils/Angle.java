package evnelia.utils;

/**
 * Class to represent a single angle.
 * 
 * Angles are immutable, they are always internally represented as radians and
 * can have getters to give them in radians or degrees.
 * 
 * Internally angles are always stored as double precision real values in
 * radians.
 * 
 * Methods are provided to perform basic angular arithmetic operations as well.
 */
public class Angle {

	/**
	 * angle represented as a double precision real value in radians.
	 */
	private final double angle_radians;

	/**
	 * Units for constructors and getters representing radians
	 */
	public static final int UNITS_RADIANS = 0;
	/**
	 * Units for constructors and getters representing degrees
	 */
	public static final int UNITS_DEGREES = 1;

	/**
	 * Create a new zero angle
	 */
	public Angle() {
		// A default Angle is zero radians, which is also zero degrees.
		angle_radians = 0;
	}

	/**
	 * Create an angle from a given value and units
	 * 
	 * @param val
	 *            Angle value
	 * @param units
	 *            Units of angle value, may be Angle.UNITS_RADIANS or
	 *            Angle.UNITS_DEGREES
	 * @throws IllegalArgumentException
	 *             if an invalid units value is given
	 */
	private Angle(double val, int units) {
		// Only the two factory methods reach this constructor, and both pass a valid unit, so the
		// exception below cannot occur from outside the class.
		if (units == UNITS_RADIANS) {
			angle_radians = val;
		} else if (units == UNITS_DEGREES) {
			// Degrees are converted once here, for example 180 becomes π (about 3.14159), so the
			// stored value is always in radians.
			angle_radians = Math.toRadians(val);
		} else {
			throw new IllegalArgumentException(
					"Invalid angle units specified");
		}
	}

	/**
	 * Use static factory method pattern to create an angle from a value in
	 * radians.
	 * 
	 * Note that there is no factory method taking only a double as a
	 * parameter, since units could not be inferred in that case.
	 * 
	 * @param angle
	 *            angle value in radians
	 * @return new Angle
	 */
	public static Angle fromRadians(double angle) {
		return new Angle(angle, UNITS_RADIANS);
	}

	/**
	 * Use static factory method pattern to create an angle from a value in
	 * degrees.
	 * 
	 * Note that there is no factory method taking only a double as a
	 * parameter, since units could not be inferred in that case.
	 * 
	 * @param angle
	 *            angle value in degrees
	 * @return new Angle
	 */
	public static Angle fromDegrees(double angle) {
		return new Angle(angle, UNITS_DEGREES);
	}

	/**
	 * Add two angles to produce a new angle
	 * 
	 * @param a1
	 *            Second angle to add to this one
	 * @return Sum of this angle and a1
	 */
	public Angle add(Angle a1) {
		// The sum is not wrapped into any range, so 350° plus 20° gives 370°, not 10°.
		return Angle.fromRadians(this.toRadians() + a1.toRadians());
	}

	/**
	 * Convert this angle to its value in radians
	 * 
	 * @return value in radians
	 */
	public double toRadians() {
		return angle_radians;
	}

	/**
	 * Convert this angle to its value in degrees
	 * 
	 * @return value in degrees
	 */
	public double toDegrees() {
		// The value is converted back from radians on every call, so fromDegrees(x).toDegrees()
		// may differ from x in the last floating-point digits.
		return Math.toDegrees(angle_radians);
	}

	/**
	 * Return a representation of the degree unit symbol.
	 * 
	 * @return degree unit
	 */
	public static String getDegreeUnits() {
		// The Unicode escape is the degree sign (°).
		return "\u00B0";
	}

	/**
	 * Return a representation of the radian unit.
	 * 
	 * @return radian unit
	 */
	public static String getRadianUnits() {
		return "rad";
	}

}
