package esac.archive.absi.modules.common.querybean;

/**
 * A LIKE condition: an item matching a pattern.
 */
public class Like implements Condition {

  private ScalarItem item;

  private LiteralItem pattern;

  /**
   * Creates a LIKE condition.
   * @param item Item to match.
   * @param pattern Pattern, with % wildcards.
   */
  public Like(ScalarItem item, LiteralItem pattern) {
    this.item = item;
    this.pattern = pattern;
  }

  /**
   * Returns the item matched.
   * @return ScalarItem item.
   */
  public ScalarItem getItem() {
    return item;
  }

  /**
   * Returns the pattern.
   * @return LiteralItem pattern.
   */
  public LiteralItem getPattern() {
    return pattern;
  }
}
