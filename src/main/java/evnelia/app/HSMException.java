package evnelia.app;

/**
 * Thrown when a sensor manager window cannot be created for the given sensor.
 */
public class HSMException extends Exception {
    public HSMException(String msg) {
        super(msg);
    }
}
