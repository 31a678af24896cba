package esac.archive.absi.modules.common.querybean;

/**
 * A query to the archive's repository: its selection items, group-by list, search filter and
 * order-by list.
 */
public class QueryBean {

  private SelectionItem[] selectionItems;

  private AttributeItem[] groupByList;

  private Condition searchFilter;

  private OrderBy[] orderByList;

  /**
   * Returns the selection items.
   * @return SelectionItem[] selection items.
   */
  public SelectionItem[] getSelectionItems() {
    return selectionItems;
  }

  /**
   * Sets the selection items.
   * @param selectionItems Selection items.
   */
  public void setSelectionItems(SelectionItem[] selectionItems) {
    this.selectionItems = selectionItems;
  }

  /**
   * Returns the group-by list.
   * @return AttributeItem[] group-by list.
   */
  public AttributeItem[] getGroupByList() {
    return groupByList;
  }

  /**
   * Sets the group-by list.
   * @param groupByList Group-by list.
   */
  public void setGroupByList(AttributeItem[] groupByList) {
    this.groupByList = groupByList;
  }

  /**
   * Returns the search filter.
   * @return Condition search filter.
   */
  public Condition getSearchFilter() {
    return searchFilter;
  }

  /**
   * Sets the search filter.
   * @param searchFilter Search filter.
   */
  public void setSearchFilter(Condition searchFilter) {
    this.searchFilter = searchFilter;
  }

  /**
   * Returns the order-by list.
   * @return OrderBy[] order-by list.
   */
  public OrderBy[] getOrderByList() {
    return orderByList;
  }

  /**
   * Sets the order-by list.
   * @param orderByList Order-by list.
   */
  public void setOrderByList(OrderBy[] orderByList) {
    this.orderByList = orderByList;
  }
}
