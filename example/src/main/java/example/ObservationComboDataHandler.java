package example;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractComboDataHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.AbstractQueryBeanFactory;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.IComboDataRenderer;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.QueryBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the archive's repository: answers the combos' queries from a small in-memory table
 * of observations instead of a database.
 */
public class ObservationComboDataHandler extends AbstractComboDataHandler {

  /** The instrument of an observation. */
  public static final Attribute INSTRUMENT = new Attribute("observation", "instrument");

  /** The observation's target. */
  public static final Attribute TARGET = new Attribute("observation", "target");

  /** The Instrument combo. */
  public static final ComboDataItemModel INSTRUMENT_COMBO = new ComboDataItemModel(INSTRUMENT.getCompleteName(),
      AbstractQueryBeanFactory.createQueryBeanToGetDataCombo(new AttributeItem(INSTRUMENT)), new IComboDataRenderer() {
        public Object getRenderedValue(Object value) {
          return String.valueOf(value);
        }
      }, null);

  /**
   * The table of observations: one map per row, from an attribute's complete name to its value.
   */
  private static final List OBSERVATIONS = new ArrayList();

  static {
    addObservation("Crab", "EPIC-pn");
    addObservation("Crab", "RGS1");
    addObservation("Vela", "EPIC-MOS1");
    addObservation("Cas A", "EPIC-pn");
    addObservation("M31", "OM");
  }

  private static void addObservation(String target, String instrument) {
    Map row = new HashMap();
    row.put(TARGET.getCompleteName(), target);
    row.put(INSTRUMENT.getCompleteName(), instrument);
    OBSERVATIONS.add(row);
  }

  public List getComboDataList() {
    return Collections.singletonList(INSTRUMENT_COMBO);
  }

  /**
   * Answers the distinct values of the attribute the query selects, in the table's order.
   */
  public Object[] requestComboData(QueryBean queryBean) {
    Attribute selected = ((AttributeItem) queryBean.getSelectionItems()[0]).getAttribute();
    Set values = new LinkedHashSet();
    for (int i = 0; i < OBSERVATIONS.size(); i++) {
      values.add(((Map) OBSERVATIONS.get(i)).get(selected.getCompleteName()));
    }
    return values.toArray();
  }
}
