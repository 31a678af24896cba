package esac.archive.absi.modules.common.querybean;

/**
 * The operator of a comparison.
 */
public class ComparisonType {

  /**
   * The operators known, longest first, so that a text starting with "&lt;=" is not read as "&lt;".
   */
  public static final String[] OPERATORS = {"<=", ">=", "!=", "<>", "=", "<", ">"};

  /** Equal. */
  public static final ComparisonType EQ = new ComparisonType("=");

  private String operator;

  /**
   * Creates the comparison type of an operator.
   * @param operator One of OPERATORS.
   * @throws IllegalArgumentException for an unknown operator.
   */
  public ComparisonType(String operator) {
    for (int i = 0; i < OPERATORS.length; i++) {
      if (OPERATORS[i].equals(operator)) {
        this.operator = operator;
        return;
      }
    }
    throw new IllegalArgumentException("Unknown comparison operator: " + operator);
  }

  /**
   * Returns the operator's text.
   * @return String operator.
   */
  public String getOperator() {
    return operator;
  }

  /**
   * Two comparison types are equal when their operators are.
   */
  public boolean equals(Object other) {
    return other instanceof ComparisonType && operator.equals(((ComparisonType) other).operator);
  }

  public int hashCode() {
    return operator.hashCode();
  }
}
