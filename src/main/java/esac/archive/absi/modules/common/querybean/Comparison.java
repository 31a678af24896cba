package esac.archive.absi.modules.common.querybean;

/**
 * A comparison between two scalar items.
 */
public class Comparison implements Condition {

  private ComparisonType comparisonType;

  private ScalarItem leftOperand;

  private ScalarItem rightOperand;

  /**
   * Creates a comparison.
   * @param comparisonType Operator.
   * @param leftOperand Left operand.
   * @param rightOperand Right operand.
   */
  public Comparison(ComparisonType comparisonType, ScalarItem leftOperand, ScalarItem rightOperand) {
    this.comparisonType = comparisonType;
    this.leftOperand = leftOperand;
    this.rightOperand = rightOperand;
  }

  /**
   * Returns the operator.
   * @return ComparisonType operator.
   */
  public ComparisonType getComparisonType() {
    return comparisonType;
  }

  /**
   * Returns the left operand.
   * @return ScalarItem left operand.
   */
  public ScalarItem getLeftOperand() {
    return leftOperand;
  }

  /**
   * Returns the right operand.
   * @return ScalarItem right operand.
   */
  public ScalarItem getRightOperand() {
    return rightOperand;
  }
}
