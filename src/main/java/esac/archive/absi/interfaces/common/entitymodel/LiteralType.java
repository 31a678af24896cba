package esac.archive.absi.interfaces.common.entitymodel;

/**
 * Type-safe constants for the types of a literal value.
 */
public final class LiteralType {

  /** A text value. */
  public static final LiteralType STRING = new LiteralType("STRING");

  /** An integer value. */
  public static final LiteralType INTEGER = new LiteralType("INTEGER");

  private String name;

  private LiteralType(String name) {
    this.name = name;
  }

  /**
   * Returns the name of the type.
   * @return String name.
   */
  public String getName() {
    return name;
  }
}
