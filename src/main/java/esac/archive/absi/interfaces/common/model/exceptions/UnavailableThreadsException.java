package esac.archive.absi.interfaces.common.model.exceptions;

/**
 * Thrown when a task is assigned to a thread pool whose threads are all busy.
 */
public class UnavailableThreadsException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   * @param message Message.
   */
  public UnavailableThreadsException(String message) {
    super(message);
  }
}
