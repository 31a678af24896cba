package esac.archive.absi.interfaces.common.entitymodel;

/**
 * Turns the text typed in a form field into the value of a literal.
 */
public interface LiteralConverter {

  /**
   * Converts the text typed in a form field.
   * @param text Text typed by the user.
   * @return Object the literal value.
   * @throws Exception when the text can't be converted.
   */
  Object convert(String text) throws Exception;
}
