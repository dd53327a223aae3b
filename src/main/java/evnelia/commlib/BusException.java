package evnelia.commlib;

/**
 * Marker class for registering and throwing as general bus
 * Should be subclassed for specific protocols (eg modbus)
 */
public class BusException 
    extends CommunicationException 
{
    /**
     * Catching BusException also catches ModbusBusException and TimeoutException.
     */
    public BusException(String message) {
        super(message);
    }
}
