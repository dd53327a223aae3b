package evnelia.commlib.exceptions;

/**
 * Class for bus discovery problems.
 * 
 * Here we don't mean connection in serial lines (physical connections somehow), but
 * logical bus connections.
 * 
 * The description is: could not properly verify bus and slave nodes.
 */
public class ConnectionException extends CommunicationException {
	/**
	 * Parent of SensorNotAcceptedException, so catching this also covers rejected sensors.
	 */
	public ConnectionException(String msg) {
		super(msg);
	}
}
