/*
 * Tests how AbstractQueryBeanFactory turns text typed into form fields into query conditions, and
 * how it builds the query beans that load combos. A value with "||" becomes a Disjunction of
 * contains-style Likes. A value with ".." becomes a Between, a leading operator or the field's own
 * comparison type gives a Comparison, and a non-text value gives an equality. Empty, blank, "All",
 * null or unassociated input yields no condition, and text the field's literal type can't parse
 * throws InvalidLiteralItemException. A filter map joins the filled fields of a
 * PresentationModelView bean into one condition.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jgoodies.binding.beans.Model;

import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.cl.uiskeleton.model.PresentationModelView;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralConverter;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Between;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.ComparisonType;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class AbstractQueryBeanFactoryTest {

  private static final Attribute TARGET = new Attribute("observation", "target");

  private static final Attribute REVOLUTION = new Attribute("observation", "revolution");

  /**
   * The FormField arguments are attribute, literal type, implicit comparison type, converter and a
   * flag, which is true here and false on the number field.
   */
  private static final FormField TEXT_FIELD = new FormField(TARGET, LiteralType.STRING, null, null, true);

  private static final FormField NUMBER_FIELD = new FormField(REVOLUTION, LiteralType.INTEGER, null, null, false);

  /** The form bean behind a PresentationModelView. */
  public static class Form extends Model {
    private String target;
    private String revolution;

    public String getTarget() {
      return target;
    }

    public void setTarget(String target) {
      String old = this.target;
      this.target = target;
      // Firing the change lets listeners on the bean, such as the presentation model, see each
      // value.
      firePropertyChange("target", old, target);
    }

    public String getRevolution() {
      return revolution;
    }

    public void setRevolution(String revolution) {
      String old = this.revolution;
      this.revolution = revolution;
      firePropertyChange("revolution", old, revolution);
    }
  }

  private static Condition condition(String value, FormField field) throws Exception {
    return AbstractQueryBeanFactory.createAssociatedFieldFormCondition(value, field);
  }

  private static Object value(Object literal) {
    // Unwraps the converted value held by a literal operand.
    return ((LiteralItem) literal).getValue();
  }

  @Test
  public void alternativesOfATextFieldBecomeADisjunctionOfLikes() throws Exception {
    // "ab||cd" splits at "||" into two Likes, each wrapped in % on both sides, giving "%ab%" and
    // "%cd%".
    Condition[] likes = ((Disjunction) condition("ab||cd", TEXT_FIELD)).getOperands();
    assertEquals(2, likes.length);
    assertEquals("%ab%", value(((Like) likes[0]).getPattern()));
    assertEquals("%cd%", value(((Like) likes[1]).getPattern()));
    // Each Like keeps the field's own Attribute instance.
    assertSame(TARGET, ((AttributeItem) ((Like) likes[1]).getItem()).getAttribute());
  }

  @Test
  public void rangeBecomesBetweenWithBothBoundsConverted() throws Exception {
    // Both bounds of "3..7" are parsed by the field's INTEGER type into 3 and 7.
    Between between = (Between) condition("3..7", NUMBER_FIELD);
    assertEquals(Integer.valueOf(3), value(between.getLowerValue()));
    assertEquals(Integer.valueOf(7), value(between.getHigherValue()));

    // A field converter replaces the default parsing for each bound, so 3 and 7 become 30 and 70.
    LiteralConverter tens = new LiteralConverter() {
      public Object convert(String text) {
        return Integer.valueOf(Integer.parseInt(text) * 10);
      }
    };
    FormField converted = new FormField(REVOLUTION, LiteralType.INTEGER, null, tens, false);
    between = (Between) condition("3..7", converted);
    assertEquals(Integer.valueOf(30), value(between.getLowerValue()));
    assertEquals(Integer.valueOf(70), value(between.getHigherValue()));
  }

  @Test
  public void typedOperatorOrImplicitOperatorGivesAComparison() throws Exception {
    // The operator is read with or without a following space, as ">= 5" and "<5" show.
    Comparison comparison = (Comparison) condition(">= 5", NUMBER_FIELD);
    assertEquals(new ComparisonType(">="), comparison.getComparisonType());
    assertEquals(Integer.valueOf(5), value(comparison.getRightOperand()));
    assertEquals("<", ((Comparison) condition("<5", NUMBER_FIELD)).getComparisonType().getOperator());

    // With no operator typed, the field's comparison type applies, so "9" becomes the condition
    // "<= 9".
    FormField implicit = new FormField(REVOLUTION, LiteralType.INTEGER, new ComparisonType("<="), null, false);
    comparison = (Comparison) condition("9", implicit);
    assertEquals("<=", comparison.getComparisonType().getOperator());
    assertEquals(Integer.valueOf(9), value(comparison.getRightOperand()));

    // A value that is not text skips parsing and gives an equality comparison.
    Comparison eq = (Comparison) AbstractQueryBeanFactory.createAssociatedFieldFormCondition(Integer.valueOf(4), NUMBER_FIELD);
    assertEquals(ComparisonType.EQ, eq.getComparisonType());
  }

  @Test
  public void emptyBlankAllOrUnassociatedGiveNoCondition() throws Exception {
    assertNull(condition("", TEXT_FIELD));
    assertNull(condition("  ", TEXT_FIELD));
    assertNull(condition("All", TEXT_FIELD));
    assertNull(condition(null, TEXT_FIELD));
    // A field with a null attribute gives no condition, whatever the value.
    assertNull(condition("x", new FormField(null, LiteralType.STRING, null, null, false)));
  }

  @Test
  public void valueOfTheWrongTypeIsRefused() throws Exception {
    try {
      condition("abc", NUMBER_FIELD);
      fail();
    } catch (InvalidLiteralItemException e) {
      // The error message names the text that failed to convert.
      assertTrue(e.getMessage().indexOf("abc") > -1);
    }
    try {
      // "=>" is not an accepted operator, so the ComparisonType constructor throws.
      new ComparisonType("=>");
      fail();
    } catch (IllegalArgumentException e) {
      // expected
    }
  }

  @Test
  public void formConditionJoinsTheFilledFields() throws Exception {
    // Insertion order fixes the operand order checked below, with target first and revolution
    // second.
    Map filterMap = new LinkedHashMap();
    filterMap.put("target", TEXT_FIELD);
    filterMap.put("revolution", NUMBER_FIELD);
    PresentationModelView pmView = new PresentationModelView(new Form());
    // With no field filled there is no condition, with one there is that single condition, and
    // with two there is a Conjunction.
    assertNull(AbstractQueryBeanFactory.createConditionAssociatedToFilterMap(pmView, filterMap));
    assertFalse(AbstractQueryBeanFactory.isInstrumentRedundant(pmView, filterMap));

    pmView.setValue("revolution", "12");
    assertTrue(AbstractQueryBeanFactory.createConditionAssociatedToFilterMap(pmView, filterMap) instanceof Comparison);
    assertFalse(AbstractQueryBeanFactory.isInstrumentRedundant(pmView, filterMap));

    pmView.setValue("target", "crab");
    Condition[] operands = ((Conjunction) AbstractQueryBeanFactory.createConditionAssociatedToFilterMap(pmView, filterMap)).getOperands();
    assertTrue(operands[0] instanceof Like);
    assertTrue(operands[1] instanceof Comparison);
    // isInstrumentRedundant stays false while only revolution is filled and turns true once target
    // is filled too.
    assertTrue(AbstractQueryBeanFactory.isInstrumentRedundant(pmView, filterMap));
  }

  @Test
  public void comboQueryBeansGroupOrderAndConstrain() throws Exception {
    AttributeItem item = new AttributeItem(TARGET);
    Condition constraint = AbstractQueryBeanFactory.createEqCondition(REVOLUTION, Integer.valueOf(3));

    // The two-argument form selects and groups by the item, uses the constraint as the search
    // filter and sets no order.
    QueryBean query = AbstractQueryBeanFactory.createQueryBeanToGetDataCombo(item, constraint);
    assertArrayEquals(new Object[] {item}, query.getSelectionItems());
    assertArrayEquals(new Object[] {item}, query.getGroupByList());
    assertSame(constraint, query.getSearchFilter());
    assertNull(query.getOrderByList());

    // Passing a null order gives a single ascending order on the item.
    query = AbstractQueryBeanFactory.createQueryBeanToGetDataCombo(item, null, null);
    assertSame(item, query.getOrderByList()[0].getItem());
    assertEquals(Boolean.TRUE, query.getOrderByList()[0].getAscending());

    LiteralItem literal = AbstractQueryBeanFactory.createLiteralItem("x");
    query = AbstractQueryBeanFactory.createQueryBeanToGetDataCombo(literal, constraint,
        AbstractQueryBeanFactory.createOrderByItem(item, Boolean.FALSE));
    // Selecting a literal gives no group-by list, and an explicit order item keeps its descending
    // direction.
    assertNull(query.getGroupByList());
    assertSame(constraint, query.getSearchFilter());
    assertEquals(Boolean.FALSE, query.getOrderByList()[0].getAscending());
  }
}
