package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.model.FormField;
import esac.archive.absi.interfaces.cl.uiskeleton.model.PresentationModelView;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IFunction;
import esac.archive.absi.interfaces.common.entitymodel.LiteralConverter;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Between;
import esac.archive.absi.modules.common.querybean.Comparison;
import esac.archive.absi.modules.common.querybean.ComparisonType;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.Conjunction;
import esac.archive.absi.modules.common.querybean.Disjunction;
import esac.archive.absi.modules.common.querybean.FunctionItem;
import esac.archive.absi.modules.common.querybean.Like;
import esac.archive.absi.modules.common.querybean.LiteralItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.ScalarItem;
import esac.archive.absi.modules.common.querybean.SelectionItem;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AbstractQueryBeanFactory simplifies the creation of QueryBeans giving the suitable abstraction
 * for hiding the complexity related with the this task.
 *
 */
public class AbstractQueryBeanFactory {
  /**
   * Pattern for LIKE conditions: '%string%'
   */
  private static final String PATTERN_LIKE = "%{0}%";

  /**
   * Creates a new function item.
   *
   * @param function The function.
   * @param operands List of scalar items with the operands.
   * @return SelectionItem The new function item.
   */
  public static SelectionItem createFunctionItem(IFunction function, ScalarItem[] operands) {
    return new FunctionItem(function, operands);
  }

  /**
   * Creates a new literal item.
   *
   * @param literalType The literal value type.
   * @param literal The literal value.
   * @param literalConverter The literal converter.
   * @return LiteralItem The new literal item.
   * @throws InvalidLiteralItemException Exception thrown when an invalid literal item is created.
   */
  public static LiteralItem createLiteralItem(LiteralType literalType, String literal, LiteralConverter literalConverter) throws InvalidLiteralItemException {
    return new LiteralItem(literal, literalType, literalConverter);
  }

  /**
   * Creates a new literal item.
   *
   * @param literalType The literal value type.
   * @param literal The literal value.
   * @return LiteralItem The new literal item.
   * @throws InvalidLiteralItemException Exception thrown when an invalid literal item is created.
   */
  public static LiteralItem createLiteralItem(LiteralType literalType, Object literal) throws InvalidLiteralItemException {
    return new LiteralItem(literal, literalType);
  }

  /**
   * Creates a new literal item where the type is always a string.
   *
   * @param literal The literal value.
   * @return LiteralItem The new literal item.
   * @throws InvalidLiteralItemException Exception thrown when an invalid literal item is created.
   */
  public static LiteralItem createLiteralItem(String literal) throws InvalidLiteralItemException {
    return createLiteralItem(LiteralType.STRING, literal);
  }

  /**
   * Creates a comparison condition.
   *
   * @param leftOperand The left operand of the comparison.
   * @param comparison The comparison type.
   * @param rightOperand The right operand of the comparison.
   * @return Condition The new comparison condition.
   */
  public static Condition createComparisonCondition(Attribute leftOperand, ComparisonType comparison, LiteralItem rightOperand) {
    return new Comparison(comparison, new AttributeItem(leftOperand), rightOperand);
  }

  /**
   * Creates an equal condition.
   *
   * @param attribute The left operand of the comparison.
   * @param value The value of the right operand (as a LiteralItem object).
   * @return Condition The new EQ condition.
   */
  public static Condition createEqCondition(Attribute attribute, LiteralItem value) {
    return new Comparison(ComparisonType.EQ, new AttributeItem(attribute), value);
  }

  /**
   * Creates an equal condition.
   *
   * @param attribute The left operand of the comparison.
   * @param value The value of the right operand (as a String object).
   * @return Condition The new EQ condition.
   * @throws InvalidLiteralItemException Exception thrown when an invalid literal item is created.
   */
  public static Condition createEqCondition(Attribute attribute, String value) throws InvalidLiteralItemException {
    return new Comparison(ComparisonType.EQ, new AttributeItem(attribute), createLiteralItem(LiteralType.STRING, value));
  }

  /**
   * Creates an equal condition.
   *
   * @param attribute The left operand of the comparison.
   * @param value The value of the right operand (as an Integer object).
   * @return Condition The new EQ condition.
   * @throws InvalidLiteralItemException Exception thrown when an invalid literal item is created.
   */
  public static Condition createEqCondition(Attribute attribute, Integer value) throws InvalidLiteralItemException {
    return new Comparison(ComparisonType.EQ, new AttributeItem(attribute), createLiteralItem(LiteralType.INTEGER, value));
  }

  /**
   * Creates a LIKE condition.
   *
   * @param attribute The left operand of the LIKE condition.
   * @param value The attribute value.
   * @return Condition The new LIKE condition.
   * @throws InvalidLiteralItemException Exception thrown when an invalid literal item is created.
   */
  public static Condition createLikeCondition(Attribute attribute, String value) throws InvalidLiteralItemException {
    String formatValue = MessageFormat.format(PATTERN_LIKE, new String[] {value});
    return new Like(new AttributeItem(attribute), createLiteralItem(formatValue));
  }

  /**
   * Creates a between condition.
   *
   * @param attribute The attribute in the BETWEEN condition.
   * @param lowerValue The lower value in the BETWEEN condition.
   * @param higherValue The higher value in the BETWEEN condition.
   * @return Condition The new BETWEEN condition.
   */
  public static Condition createBetweenCondition(Attribute attribute, LiteralItem lowerValue, LiteralItem higherValue) {
    return new Between(new AttributeItem(attribute), lowerValue, higherValue);
  }

  /**
   * Creates a new OrderBy.
   *
   * @param attributeItem Attribute whose name will be used for ordering the query.
   * @return OrderBy The new OrderBy.
   */
  public static OrderBy createOrderByItem(AttributeItem attributeItem) {
    return new OrderBy(attributeItem);
  }

  /**
   * Creates a new OrderBy.
   *
   * @param attributeItem Attribute whose name will be used for ordering the query.
   * @param ascending Ascending (true) or not (false) ordering
   * @return OrderBy The new OrderBy.
   */
  public static OrderBy createOrderByItem(AttributeItem attributeItem, Boolean ascending) {
    return new OrderBy(attributeItem, ascending);
  }

  /**
   * Creates a condition according to the type of the value introduced at the field and its type.
   * If the value is a String then it creates either an Equal Condition or a range condition. If it isn't,
   * it creates an equal condition according to the type of the literal. If only renders values and doesn't
   * have associated attribute, a null value is returned.
   *
   * @param value Value introduced at the field
   * @param formField Form field associated to the condition to create
   * @return Condition The new condition.
   * @throws InvalidLiteralItemException Exception thrown when an invalid literal item is created.
   */

  public static Condition createAssociatedFieldFormCondition(Object value, FormField formField) throws InvalidLiteralItemException {
    Condition condition = null;
    List subconditions = new ArrayList();
    if (null == value || "All".equals(value) || Utils.isEmpty(value.toString()) || !formField.hasAssociatedItem()) {
      // Nothing here. Just rendered data or other object
    } else {
      Attribute attribute = formField.getAssociatedItem();
      // Checking if there is an explicit ComparisonType
      if (value instanceof String) {
        String fieldValue = value.toString();
        boolean doLike = LiteralType.STRING.equals(formField.getFieldType());
        // Splitting values specified by user
        String[] unitFilterValues = fieldValue.split("\\|\\|");
        for (int i = 0; i < unitFilterValues.length; i++) {
          if (!Utils.isEmpty(unitFilterValues[i])) {
            String unit = unitFilterValues[i].trim();
            Object[] fieldSubComponents = null; // (operatorField, operand)
            String range[] = null;
            Condition subCondition = null;
            if ((fieldSubComponents = Utils.parseComparatorField(unit)) == null && formField.getImplicitOperator() == null) {
              // the field does not specify explicit Operator
              if ((range = unit.split("\\.\\.")).length > 1) {
                // Range Condition: val1..val2
                subCondition = createBetweenCondition(attribute, createLiteralItem(formField.getFieldType(), range[0].trim(), formField.getLiteralConverter()), createLiteralItem(formField
                    .getFieldType(), range[1].trim(), formField.getLiteralConverter()));
              } else {
                // Like/Equal Condition
                subCondition = doLike ? createLikeCondition(attribute, unit) : createEqCondition(attribute, createLiteralItem(formField
                    .getFieldType(), unit, formField.getLiteralConverter()));
              }
            } else {
              // There is an explicit operator. Operator Type is the one
              // associated to the explicit operator field
              ComparisonType operator = fieldSubComponents == null ? formField.getImplicitOperator() : new ComparisonType(fieldSubComponents[0].toString());

              String rightOperand = fieldSubComponents == null ? unit : fieldSubComponents[1].toString();

              subCondition = createComparisonCondition(attribute, operator, createLiteralItem(formField.getFieldType(), rightOperand, formField
                  .getLiteralConverter()));
            }// explicit operator
            subconditions.add(subCondition);
          }// not empty
        }// for

      } else { // not a String
        // We suppose one operator type per field
        ComparisonType operator = formField.getImplicitOperator() == null ? ComparisonType.EQ : formField.getImplicitOperator();

        Condition subCondition = createComparisonCondition(attribute, operator, createLiteralItem(formField.getFieldType(), value));
        subconditions.add(subCondition);

      } // not a String
      // gathering subconditions (if any).
      condition = convertConditionListToCondition(subconditions, false);
    } // if there are associated Items (attribute)
    return condition;
  }

  /**
   * Creates a conjunction/disjunction of conditions from a list of conditions.
   * If there aren't any condition inside the list, it returns null. By other hand, if there is only
   * one condition inside the list, it returns this condition.
   *
   * @param conditions Condition list.
   * @param doConjunction Boolean to create either a conjunction (true) or a disjunction (false) of the
   * conditions.
   * @return Condition Condition created.
   */
  public static Condition convertConditionListToCondition(List conditions, boolean doConjunction) {
    if (null == conditions || conditions.size() == 0) {
      return null;
    }

    List operands = new ArrayList();
    for (int i = 0; i < conditions.size(); i++) {
      if (conditions.get(i) != null) {
        operands.add(conditions.get(i));
      }
    }
    if (operands.size() == 0) {
      return null;
    } else if (operands.size() == 1) {
      return (Condition) operands.get(0);
    }
    Condition[] castedOperands = new Condition[operands.size()];
    for (int i = 0; i < operands.size(); i++) {
      castedOperands[i] = (Condition) operands.get(i);
    }
    if (doConjunction) {
      return new Conjunction(castedOperands);
    } else {
      return new Disjunction(castedOperands);
    }
  }

  /**
   * Creates a conjunction/disjunction of two conditions.
   *
   * @param condition1 Condition 1.
   * @param condition2 Condition 2.
   * @param doConjunction Boolean to create either a conjunction (true) or a disjunction (false) of the
   * conditions.
   * @return Condition Condition created.
   */
  public static Condition convertConditionListToCondition(Condition condition1, Condition condition2, boolean doConjunction) {
    List conditions = new ArrayList();
    conditions.add(condition1);
    conditions.add(condition2);
    return convertConditionListToCondition(conditions, doConjunction);
  }

  /**
   * Creates a new QueryBean with the basic part to retrieve DATA of a select ComboData
   *
   * @param attributeItem The attribute item whose distinct values will be returned
   * by the query
   *
   * @return QueryBean The new QueryBean.
   */
  public static QueryBean createQueryBeanToGetDataCombo(AttributeItem attributeItem) {
    QueryBean query = new QueryBean();
    query.setSelectionItems(new SelectionItem[] {attributeItem});
    query.setGroupByList(new AttributeItem[] {attributeItem});
    return query;
  }

  /**
   * Creates a new QueryBean with the basic part to retrieve DATA of a select ComboData
   * and a bassic condition
   *
   * @param attributeItem The attribute item whose distinct values will be returned
   * by the query.
   * @param constraint An additional constraint for the data selected.
   *
   * @return QueryBean The new QueryBean
   */
  public static QueryBean createQueryBeanToGetDataCombo(AttributeItem attributeItem, Condition constraint) {
    QueryBean query = createQueryBeanToGetDataCombo(attributeItem);
    if (null != constraint) {
      query.setSearchFilter(constraint);
    }
    return query;
  }

  /**
   * Creates a new QueryBean to get data for a COMBO.
   * The value (represented by the given SelectionItem) of the entity (represented by AttributeItem) in a register
   * with a given constraint cab be represented as an order by attribute item.
   *
   * @param valueItem Item associated to the value of a register
   * @param constraint Constraint.
   * @param orderBy Item associated to the order by value (if null, ordering by valueItem).
   * @return QueryBean QueryBean.
   */
  public static QueryBean createQueryBeanToGetDataCombo(SelectionItem valueItem, Condition constraint, OrderBy orderBy) {
    QueryBean query = null;
    if (valueItem instanceof AttributeItem) {
      query = createQueryBeanToGetDataCombo((AttributeItem) valueItem);
      // Default orderBy: use the value item
      if (orderBy == null) {
        query.setOrderByList(new OrderBy[] {createOrderByItem((AttributeItem) valueItem)});
      }
    } else {
      query = new QueryBean();
      query.setSelectionItems(new SelectionItem[] {valueItem});
    }
    if (constraint != null) {
      query.setSearchFilter(constraint);
    }
    if (orderBy != null) {
      query.setOrderByList(new OrderBy[] {orderBy});
    }
    return query;
  }

  /**
   * Creates a combined condition from a list of conditions associated to a form. This method has to
   * be used with the result of createAssociatedFieldFormCondition to generate an associated condition to
   * a whole form.
   *
   * @param pmView PresentationModelView to get the form field values from
   * @param filterMap Form map, so that the method knows which pmView data represents
   * @return Condition merge condition if something has been introduced at the corresponding fields
   * @throws InvalidLiteralItemException Exception thrown when an invalid literal item is created.
   */

  public static Condition createConditionAssociatedToFilterMap(PresentationModelView pmView, Map filterMap) throws InvalidLiteralItemException {
    if (null == filterMap || filterMap.isEmpty()) {
      return null;
    }
    List operands = new ArrayList();
    for (Iterator it = filterMap.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();

      String attributeName = (String) entry.getKey();
      Object attributeValue = pmView.getValue(attributeName);

      Condition associatedCondition = createAssociatedFieldFormCondition(attributeValue, (FormField) entry.getValue());
      if (null != associatedCondition) {
        operands.add(associatedCondition);
      }

    }
    return convertConditionListToCondition(operands, true);
  }

  /**
   * Judge instrument attribute is redundant or not thanks to the presentation model and the filter map
   *
   * @param pmView PresentationModelView to get the form field values from
   * @param filterMap Form map, so that the method knows which pmView data represents
   * @return Whether instrument is redundant or not
   */
  public static boolean isInstrumentRedundant(PresentationModelView pmView, Map filterMap) {
    if (null == filterMap || filterMap.isEmpty()) {
      return false;
    }
    for (Iterator it = filterMap.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      String attributeName = (String) entry.getKey();
      Object attributeValue = pmView.getValue(attributeName);
      if (null != attributeValue && !"All".equals(attributeValue) && !Utils.isEmpty(attributeValue.toString())) {
        if (((FormField) entry.getValue()).isInstrumentNameRedundant()) {
          return true;
        }
      }
    }
    return false;
  }
}
