package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/**
 * Thrown when a view action fails.
 */
public class ActionException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   * @param message Message.
   */
  public ActionException(String message) {
    super(message);
  }
}
