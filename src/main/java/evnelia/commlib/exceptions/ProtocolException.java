package evnelia.commlib.exceptions;

/**
 * Class for communication problems regarding protocol violations.
 * 
 * The description is: Cannot communicate because the sensor speaks
 * another language.
 */
public class ProtocolException extends CommunicationException {
	/**
	 * Direct subtype of CommunicationException, not caught by BusException handlers.
	 */
	public ProtocolException(String msg) {
		super(msg);
	}
}
