package evnelia.common;

/**
 * Shared flag for cancelling running operations
 */
public class CancelControl {
    /**
     * Volatile so a write from one thread is seen by others polling it.
     */
    public volatile boolean cancelOperation = false;  // use to cancel during operations
}
