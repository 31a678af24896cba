package esac.archive.absi.modules.common.querybean;

/**
 * An item selected by a query.
 */
public interface SelectionItem {
}
