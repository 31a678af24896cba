package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.modules.common.querybean.QueryBean;

import java.util.Comparator;

/**
 * One combo to load: its key, the query that requests its values, the renderer of each value and
 * the order of the values.
 */
public class ComboDataItemModel {

  private String key;

  private QueryBean queryBeanAssociated;

  private IComboDataRenderer renderer;

  private Comparator comparator;

  /**
   * Creates a combo to load.
   * @param key Key of the combo.
   * @param queryBeanAssociated Query that requests its values.
   * @param renderer Renderer of each value.
   * @param comparator Order of the values, or null to keep the repository's order.
   */
  public ComboDataItemModel(String key, QueryBean queryBeanAssociated, IComboDataRenderer renderer, Comparator comparator) {
    this.key = key;
    this.queryBeanAssociated = queryBeanAssociated;
    this.renderer = renderer;
    this.comparator = comparator;
  }

  /**
   * Returns the key.
   * @return String key.
   */
  public String getKey() {
    return key;
  }

  /**
   * Returns the query that requests the values.
   * @return QueryBean query.
   */
  public QueryBean getQueryBeanAssociated() {
    return queryBeanAssociated;
  }

  /**
   * Returns the renderer.
   * @return IComboDataRenderer renderer.
   */
  public IComboDataRenderer getRenderer() {
    return renderer;
  }

  /**
   * Returns the order of the values.
   * @return Comparator comparator, or null.
   */
  public Comparator getComparator() {
    return comparator;
  }
}
