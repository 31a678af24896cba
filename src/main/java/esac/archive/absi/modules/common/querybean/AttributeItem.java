package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/**
 * A scalar item holding the value of an attribute.
 */
public class AttributeItem implements ScalarItem {

  private Attribute attribute;

  /**
   * Creates an item for the attribute.
   * @param attribute Attribute.
   */
  public AttributeItem(Attribute attribute) {
    this.attribute = attribute;
  }

  /**
   * Returns the attribute.
   * @return Attribute attribute.
   */
  public Attribute getAttribute() {
    return attribute;
  }
}
