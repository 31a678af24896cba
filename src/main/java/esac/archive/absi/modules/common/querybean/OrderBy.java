package esac.archive.absi.modules.common.querybean;

/**
 * An item a query's results are ordered by.
 */
public class OrderBy {

  private AttributeItem item;

  private Boolean ascending;

  /**
   * Creates an ascending order.
   * @param item Attribute item ordered by.
   */
  public OrderBy(AttributeItem item) {
    this(item, Boolean.TRUE);
  }

  /**
   * Creates an order.
   * @param item Attribute item ordered by.
   * @param ascending Ascending (true) or descending (false).
   */
  public OrderBy(AttributeItem item, Boolean ascending) {
    this.item = item;
    this.ascending = ascending;
  }

  /**
   * Returns the attribute item ordered by.
   * @return AttributeItem item.
   */
  public AttributeItem getItem() {
    return item;
  }

  /**
   * Returns whether the order is ascending.
   * @return Boolean ascending.
   */
  public Boolean getAscending() {
    return ascending;
  }
}
