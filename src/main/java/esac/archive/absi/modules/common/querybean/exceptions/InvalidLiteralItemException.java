package esac.archive.absi.modules.common.querybean.exceptions;

/**
 * Thrown when a literal item is created with a value that does not fit its type.
 */
public class InvalidLiteralItemException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   * @param message Message naming the literal.
   */
  public InvalidLiteralItemException(String message) {
    super(message);
  }
}
