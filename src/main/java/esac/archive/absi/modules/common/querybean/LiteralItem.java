package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.LiteralConverter;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;

/**
 * A scalar item holding a typed literal value.
 */
public class LiteralItem implements ScalarItem {

  private Object value;

  private LiteralType type;

  /**
   * Creates a literal from the text typed in a form field. With a converter the value is what the
   * converter makes of the text; without one it is typed as the two-argument constructor does.
   * @param literal Text typed.
   * @param type Literal type.
   * @param converter Converter, or null.
   * @throws InvalidLiteralItemException when the text can't be converted.
   */
  public LiteralItem(String literal, LiteralType type, LiteralConverter converter) throws InvalidLiteralItemException {
    this.type = type;
    if (converter == null) {
      this.value = toTypedValue(literal, type);
    } else {
      try {
        this.value = converter.convert(literal);
      } catch (Exception e) {
        throw new InvalidLiteralItemException("Invalid literal '" + literal + "' for type " + type.getName() + ": " + e.getMessage());
      }
    }
  }

  /**
   * Creates a literal of the given type. An INTEGER literal holds an Integer; a String is parsed.
   * @param literal Value.
   * @param type Literal type.
   * @throws InvalidLiteralItemException when the value does not fit the type.
   */
  public LiteralItem(Object literal, LiteralType type) throws InvalidLiteralItemException {
    this.type = type;
    this.value = toTypedValue(literal, type);
  }

  private static Object toTypedValue(Object literal, LiteralType type) throws InvalidLiteralItemException {
    if (LiteralType.STRING.equals(type) && literal instanceof String) {
      return literal;
    }
    if (LiteralType.INTEGER.equals(type)) {
      if (literal instanceof Integer) {
        return literal;
      }
      if (literal instanceof String) {
        try {
          return Integer.valueOf(((String) literal).trim());
        } catch (NumberFormatException e) {
          // reported below
        }
      }
    }
    throw new InvalidLiteralItemException("Invalid literal '" + literal + "' for type " + type.getName());
  }

  /**
   * Returns the typed value.
   * @return Object value.
   */
  public Object getValue() {
    return value;
  }

  /**
   * Returns the literal type.
   * @return LiteralType type.
   */
  public LiteralType getType() {
    return type;
  }
}
