package esac.archive.absi.interfaces.common.entitymodel;

/**
 * The function a function item applies to its operands.
 */
public interface IFunction {

  /**
   * Returns the name of the function.
   * @return String name.
   */
  String getName();
}
