package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.IFunction;

/**
 * A scalar item holding the result of a function applied to its operands.
 */
public class FunctionItem implements ScalarItem {

  private IFunction function;

  private ScalarItem[] operands;

  /**
   * Creates a function item.
   * @param function The function.
   * @param operands The operands.
   */
  public FunctionItem(IFunction function, ScalarItem[] operands) {
    this.function = function;
    this.operands = operands;
  }

  /**
   * Returns the function.
   * @return IFunction function.
   */
  public IFunction getFunction() {
    return function;
  }

  /**
   * Returns the operands.
   * @return ScalarItem[] operands.
   */
  public ScalarItem[] getOperands() {
    return operands;
  }
}
