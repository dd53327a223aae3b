package evnelia.commlib.exceptions;

/**
 * Class for communication problems on serial lines.
 * 
 * The description is: Cannot read or write to a serial line as specified in bus definitions 
 * for specific markers in protocol frames.
 */
public class BusException extends CommunicationException {
	/**
	 * Base for bus-level failures; TimeoutException and ModbusBusException extend it.
	 */
	public BusException(String msg) {
		super(msg);
	}
}
