package evnelia.commlib;

public abstract class Bus {

	/** Interface port of this bus. */
	public Port port;

	/**
	 * Create a bus.
	 * 
	 * @param port
	 *            Communication port (interface)
	 */
	public Bus(Port port) {
		this.port = port;
	}

	/**
	 * Get the name of the bus (name of the communication port).
	 * 
	 * @return Bus name
	 */
	public String getName() {
		// A null port is accepted by the constructor but makes this throw NullPointerException.
		return port.portName;
	}
}
