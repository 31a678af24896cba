package esac.archive.absi.modules.common.querybean;

/**
 * A selection item with a single value: an attribute, a literal or a function of them.
 */
public interface ScalarItem extends SelectionItem {
}
