// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.Property;

/**
 * Collects conditions (joined by AND unless or() stands between two) and sort orders, then builds a Query.
 * As in 2.x, string conditions ignore case unless StringOrder.CASE_SENSITIVE is given.
 */
public class QueryBuilder<T> {
    public enum StringOrder { CASE_INSENSITIVE, CASE_SENSITIVE }

    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;
    public static final int UNSIGNED = 4;
    public static final int NULLS_LAST = 8;
    public static final int NULLS_ZERO = 16;

    private final Box<T> box;
    private QueryCondition<T> condition;
    private boolean nextIsOr;
    private final List<Query.Order<T>> orders = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> apply(QueryCondition<T> queryCondition) {
        if (condition == null) {
            condition = queryCondition;
        } else if (nextIsOr) {
            condition = condition.or(queryCondition);
        } else {
            condition = condition.and(queryCondition);
        }
        nextIsOr = false;
        return this;
    }

    /**
     * A second or() or and() before the next condition only replaces the pending operator here,
     * while ObjectBox throws IllegalStateException when another operator is pending.
     */
    public QueryBuilder<T> or() {
        if (condition == null) {
            throw new IllegalStateException("No previous condition. Use operators like and() and or() only between two conditions.");
        }
        nextIsOr = true;
        return this;
    }

    public QueryBuilder<T> and() {
        if (condition == null) {
            throw new IllegalStateException("No previous condition. Use operators like and() and or() only between two conditions.");
        }
        nextIsOr = false;
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        return apply(property.equal(value));
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        return apply(property.equal(value, order));
    }

    public QueryBuilder<T> notEqual(Property<T> property, String value) {
        return apply(property.notEqual(value));
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return apply(property.equal(value));
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        return apply(property.notEqual(value));
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return apply(property.equal(value));
    }

    public QueryBuilder<T> contains(Property<T> property, String value) {
        return apply(property.contains(value));
    }

    public QueryBuilder<T> startsWith(Property<T> property, String value) {
        return apply(property.startsWith(value));
    }

    public QueryBuilder<T> isNull(Property<T> property) {
        return apply(property.isNull());
    }

    public QueryBuilder<T> notNull(Property<T> property) {
        return apply(property.notNull());
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        return apply(property.greater(value));
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return apply(property.less(value));
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return order(property, DESCENDING);
    }

    public QueryBuilder<T> order(Property<T> property, int flags) {
        orders.add(new Query.Order<>(property, flags));
        return this;
    }

    /**
     * A pending or() or and() with no condition after it is dropped, and the builder stays usable.
     * ObjectBox throws IllegalStateException for the pending operator and closes the builder once
     * build() returns.
     */
    public Query<T> build() {
        return new Query<>(box, condition, new ArrayList<>(orders));
    }
}
