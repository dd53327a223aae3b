package evnelia.utils;

/**
 * Simple shareable switch for cancellable blocking operations
 * 
 */
public class CancelControl {
	/**
	 * Cancel operation switch
	 */
	public volatile boolean cancelOperation = false;

}
