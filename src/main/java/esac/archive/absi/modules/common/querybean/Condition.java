package esac.archive.absi.modules.common.querybean;

/**
 * A condition of a query's search filter.
 */
public interface Condition {
}
