package evnelia.commlib;

/**
 * Class for tracking if a sensor has somehow not accepted the user's input to it
 */
public class SensorNotAcceptedException 
    extends ConnectionException 
{
    /**
     * Also caught by handlers for ConnectionException and CommunicationException.
     */
    public SensorNotAcceptedException(String message) {
        super(message);
    }

}
