package evnelia.commlib;

import evnelia.commlib.exceptions.PortException;

/**
 * Defines no COM port object because there isn't one associated with the application (virtual port
 * is used instead).
 *
 */
public class VirtualPort
        extends COMPort {

    /**
     * The port name is kept here so getVirtualPortName can return it.
     */
    private String virtualPortName;

    /**
     * Constructs a VirtualPort with the given port name, records the given port name, and defines
     * serial port settings for communication on that port.
     *
     * @param appName Name of the application that is using this object.
     * @param portName Name of COM port to connect to (as it is known by the system).
     * @param serialSettings Serial port settings.
     */
    public VirtualPort (String appName, String portName, SerialSettings serialSettings) {
        super(appName, portName, serialSettings);

        virtualPortName = portName;
    }

    /**
     * Returns the port name given by the specified name of the virtual port.
     *
     * @return
     */
    public String getVirtualPortName () {
        return virtualPortName;
    }

    /**
     * Just sets connected status to true.
     *
     * @throws PortException
     */
    @Override
    public void open ()
            throws PortException {
        // No system port is opened; only the connected flag is set.
        connected = true;
    }

    /**
     * Sets connected status to true if port is not connected.
     */
    @Override
    public synchronized void reconnect ()
            throws PortException {
        // When already connected this changes nothing.
        if (!connected) {
            connected = true;
        }
    }

    /**
     * Sets connected status to false.
     *
     * @throws PortException
     */
    @Override
    public synchronized void close ()
            throws PortException {
        connected = false;
    }

    /**
     * Only returns true if port is connected.
     *
     * @param length
     * @return
     * @throws PortException
     */
    @Override
    public synchronized boolean waitForBytesAvailable (int length)
            throws PortException {
        // The length is ignored: availability follows the connected flag alone, so after close
        // this returns false.
        if (connected)
            return true;

        return false;
    }
}
