package evnelia.commlib.exceptions;

/** Simple base class for all communication errors */
public abstract class CommunicationException extends Exception {
  /**
   * Checked and abstract, so callers must declare or handle a concrete subtype.
   */
  public CommunicationException(String msg) {
    super(msg);
  }
}
