/*
 * Declares Utils as a public class with no fields, constructors or methods.
 */
package evnelia.utils;

public class Utils {
}
