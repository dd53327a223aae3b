package evnelia.commlib.exceptions;

/**
 * Class for bus discovery problems regarding logical connections.
 * 
 * The description is: one or more sensor values do not satisfy minimum requirements for app
 * 
 */
public class SensorNotAcceptedException extends ConnectionException {
	/**
	 * A ConnectionException, so connection-failure handlers also catch it.
	 */
	public SensorNotAcceptedException(String msg) {
		super(msg);
	}
}
