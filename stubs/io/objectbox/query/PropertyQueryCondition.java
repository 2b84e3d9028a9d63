// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox.query;

import java.util.Locale;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder.StringOrder;

/** A condition on one property, compared with the stored (database) value. */
public class PropertyQueryCondition<T> implements QueryCondition<T> {
    /** Stand-in only: the comparisons the stand-in evaluates. */
    public enum Op { EQUAL, NOT_EQUAL, CONTAINS, STARTS_WITH, IS_NULL, NOT_NULL, GREATER, LESS }

    private final Property<T> property;
    private final Op op;
    private final Object value;
    private final StringOrder order;

    public PropertyQueryCondition(Property<T> property, Op op, Object value, StringOrder order) {
        this.property = property;
        this.op = op;
        this.value = value;
        this.order = order;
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
     * A row holds stored values by property ordinal; ObjectBox reads the stored objects in native
     * code, not from such an array.
     */
    @Override
    public boolean matches(Object[] row) {
        Object stored = row[property.ordinal];
        switch (op) {
            case IS_NULL:
                return stored == null;
            case NOT_NULL:
                return stored != null;
            case EQUAL:
                return stored != null && same(stored);
            case NOT_EQUAL:
                return stored == null || !same(stored);
            case CONTAINS:
                return stored instanceof String && value != null && fold((String) stored).contains(fold((String) value));
            case STARTS_WITH:
                return stored instanceof String && value != null && fold((String) stored).startsWith(fold((String) value));
            case GREATER:
                return stored != null && number(stored) > number(value);
            case LESS:
                return stored != null && number(stored) < number(value);
            default:
                return false;
        }
    }

    private boolean same(Object stored) {
        if (value == null) {
            return false;
        }
        if (value instanceof String) {
            return stored instanceof String && fold((String) stored).equals(fold((String) value));
        }
        if (value instanceof Boolean && stored instanceof Boolean) {
            return value.equals(stored);
        }
        return number(stored) == number(value);
    }

    private String fold(String s) {
        return order == StringOrder.CASE_INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }

    /**
     * Every value becomes a long, so float and double properties lose their fraction: 1.2 and 1.9
     * both compare as 1. ObjectBox compares them as doubles.
     */
    private static long number(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof Boolean) {
            return (Boolean) o ? 1 : 0;
        }
        if (o instanceof java.util.Date) {
            return ((java.util.Date) o).getTime();
        }
        if (o instanceof Character) {
            return (Character) o;
        }
        return Long.MIN_VALUE;
    }
}
