package esac.archive.absi.interfaces.cl.uiskeleton.exception;

/**
 * Thrown when a view or component can't be built.
 */
public class BuildingException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   * @param message Message.
   */
  public BuildingException(String message) {
    super(message);
  }
}
