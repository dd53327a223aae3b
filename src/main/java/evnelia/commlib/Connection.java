/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package evnelia.commlib;

public class Connection {
}
