package evnelia.commlib.exceptions;

/**
 * Class for problems regarding communication timeouts.
 * 
 * <p>The description is: Timeout (%d ms) occurred during read operation.
 */
public class TimeoutException extends BusException {
	/**
	 * A BusException, so bus-level handlers also catch timeouts.
	 */
	public TimeoutException(String msg) {
		super(msg);
	}
}
