package evnelia.commlib;

/**
 * Class for tracking if a bus has not responded within the timeout window
 */
public class TimeoutException 
        extends BusException
{
    /**
     * Distinct from java.util.concurrent.TimeoutException; the import decides which applies.
     */
    public TimeoutException(String message) {
        super(message);
    }

}
