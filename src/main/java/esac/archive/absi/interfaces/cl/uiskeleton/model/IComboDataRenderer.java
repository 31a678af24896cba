package esac.archive.absi.interfaces.cl.uiskeleton.model;

/**
 * Gives the text a combo shows for each of its values.
 */
public interface IComboDataRenderer {

  /**
   * Returns the rendered text of a value.
   * @param value Value.
   * @return Object rendered value.
   */
  Object getRenderedValue(Object value);
}
