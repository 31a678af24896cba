package esac.archive.absi.modules.common.querybean;

/**
 * A BETWEEN condition: an item within a range.
 */
public class Between implements Condition {

  private ScalarItem item;

  private LiteralItem lowerValue;

  private LiteralItem higherValue;

  /**
   * Creates a BETWEEN condition.
   * @param item Item in the range.
   * @param lowerValue Lower bound.
   * @param higherValue Higher bound.
   */
  public Between(ScalarItem item, LiteralItem lowerValue, LiteralItem higherValue) {
    this.item = item;
    this.lowerValue = lowerValue;
    this.higherValue = higherValue;
  }

  /**
   * Returns the item in the range.
   * @return ScalarItem item.
   */
  public ScalarItem getItem() {
    return item;
  }

  /**
   * Returns the lower bound.
   * @return LiteralItem lower bound.
   */
  public LiteralItem getLowerValue() {
    return lowerValue;
  }

  /**
   * Returns the higher bound.
   * @return LiteralItem higher bound.
   */
  public LiteralItem getHigherValue() {
    return higherValue;
  }
}
