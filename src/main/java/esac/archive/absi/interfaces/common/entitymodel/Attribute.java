package esac.archive.absi.interfaces.common.entitymodel;

/**
 * An attribute of an archive entity, such as the instrument of an observation.
 */
public class Attribute {

  private String entityName;

  private String name;

  /**
   * Creates an attribute of an entity.
   * @param entityName Name of the entity the attribute belongs to.
   * @param name Name of the attribute.
   */
  public Attribute(String entityName, String name) {
    this.entityName = entityName;
    this.name = name;
  }

  /**
   * Returns the attribute name qualified by its entity: entity.attribute.
   * @return String complete name.
   */
  public String getCompleteName() {
    return entityName + "." + name;
  }
}
