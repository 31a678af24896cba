package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralConverter;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.ComparisonType;

/**
 * One field of a search form: the attribute it filters, the type of the values typed in it, and how
 * they are compared.
 */
public class FormField {

  private Attribute associatedItem;

  private LiteralType fieldType;

  private ComparisonType implicitOperator;

  private LiteralConverter literalConverter;

  private boolean instrumentNameRedundant;

  /**
   * Creates a form field.
   * @param associatedItem Attribute filtered, or null when the field only renders data.
   * @param fieldType Type of the values typed.
   * @param implicitOperator Operator used when none is typed, or null.
   * @param literalConverter Converter of the typed text, or null.
   * @param instrumentNameRedundant Whether a value in this field makes the instrument name redundant.
   */
  public FormField(Attribute associatedItem, LiteralType fieldType, ComparisonType implicitOperator, LiteralConverter literalConverter,
      boolean instrumentNameRedundant) {
    this.associatedItem = associatedItem;
    this.fieldType = fieldType;
    this.implicitOperator = implicitOperator;
    this.literalConverter = literalConverter;
    this.instrumentNameRedundant = instrumentNameRedundant;
  }

  /**
   * Returns whether the field filters an attribute.
   * @return boolean true when there is an associated attribute.
   */
  public boolean hasAssociatedItem() {
    return associatedItem != null;
  }

  /**
   * Returns the attribute filtered.
   * @return Attribute attribute.
   */
  public Attribute getAssociatedItem() {
    return associatedItem;
  }

  /**
   * Returns the type of the values typed.
   * @return LiteralType type.
   */
  public LiteralType getFieldType() {
    return fieldType;
  }

  /**
   * Returns the operator used when none is typed.
   * @return ComparisonType operator, or null.
   */
  public ComparisonType getImplicitOperator() {
    return implicitOperator;
  }

  /**
   * Returns the converter of the typed text.
   * @return LiteralConverter converter, or null.
   */
  public LiteralConverter getLiteralConverter() {
    return literalConverter;
  }

  /**
   * Returns whether a value in this field makes the instrument name redundant.
   * @return boolean flag.
   */
  public boolean isInstrumentNameRedundant() {
    return instrumentNameRedundant;
  }
}
