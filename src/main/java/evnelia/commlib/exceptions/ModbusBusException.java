/*
 * Bus exception that also carries a public integer code, left at zero unless one is given.
 */
package evnelia.commlib.exceptions;

public class ModbusBusException  extends BusException {
	public int exceptionCode = 0;
	public ModbusBusException(String msg) {
		super(msg);
	}
	public ModbusBusException(String msg, int code) {
		super(msg);
		exceptionCode = code;
	}
}
