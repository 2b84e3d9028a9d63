// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox.query;

/** Two conditions joined by AND or OR. */
class LogicQueryCondition<T> implements QueryCondition<T> {
    private final QueryCondition<T> left;
    private final QueryCondition<T> right;
    private final boolean isAnd;

    LogicQueryCondition(QueryCondition<T> left, QueryCondition<T> right, boolean isAnd) {
        this.left = left;
        this.right = right;
        this.isAnd = isAnd;
    }

    @Override
    public QueryCondition<T> and(QueryCondition<T> queryCondition) {
        return new LogicQueryCondition<>(this, queryCondition, true);
    }

    @Override
    public QueryCondition<T> or(QueryCondition<T> queryCondition) {
        return new LogicQueryCondition<>(this, queryCondition, false);
    }

    /**
     * Here the combined condition is checked in Java, left then right; ObjectBox itself runs
     * conditions in its native library.
     */
    @Override
    public boolean matches(Object[] row) {
        return isAnd ? left.matches(row) && right.matches(row) : left.matches(row) || right.matches(row);
    }
}
