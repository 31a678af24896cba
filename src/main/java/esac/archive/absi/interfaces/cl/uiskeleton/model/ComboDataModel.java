package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The values of a combo, with their rendered values.
 */
public class ComboDataModel {

  private Map valuesMap;

  /**
   * Creates the model.
   * @param valuesMap Map value to rendered value, in the combo's order.
   */
  public ComboDataModel(Map valuesMap) {
    this.valuesMap = valuesMap;
  }

  /**
   * Returns the values, in the map's order.
   * @return List values.
   */
  public List getValues() {
    return new ArrayList(valuesMap.keySet());
  }
}
