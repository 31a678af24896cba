package esac.archive.absi.modules.common.querybean;

/**
 * A condition that holds when any of its operands holds.
 */
public class Disjunction implements Condition {

  private Condition[] operands;

  /**
   * Creates a disjunction.
   * @param operands Conditions joined.
   */
  public Disjunction(Condition[] operands) {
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
