package esac.archive.absi.modules.common.querybean;

/**
 * A condition that holds when all its operands hold.
 */
public class Conjunction implements Condition {

  private Condition[] operands;

  /**
   * Creates a conjunction.
   * @param operands Conditions joined.
   */
  public Conjunction(Condition[] operands) {
    this.operands = operands;
  }

  /**
   * Returns the conditions joined.
   * @return Condition[] operands.
   */
  public Condition[] getOperands() {
    return operands;
  }
}
