/*
 * Declares an empty abstract base type with no members.
 */
package evnelia.commlib;

public abstract class Protocol {
}
