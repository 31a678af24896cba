package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/**
 * Thrown when a server refuses a download to the credentials given (HTTP 401).
 */
public class UnauthorizedAccessException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   * @param message Message, or null.
   */
  public UnauthorizedAccessException(String message) {
    super(message);
  }
}
