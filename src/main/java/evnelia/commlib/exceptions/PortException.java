package evnelia.commlib.exceptions;

/**
 * Class for communication problems regarding serial port access.
 * 
 * <p>The description is: Cannot open or close the serial port, etc.
 */
public class PortException extends CommunicationException {
	public PortException(String msg) {
		super(msg);
	}

	public PortException(String msg, String portName) {
		// Prefixes the port name in brackets, e.g. "[COM3] cannot open".
		super("[" + portName + "] " + msg);
	}
}
