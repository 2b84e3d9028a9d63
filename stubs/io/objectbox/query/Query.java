// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox.query;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.exception.NonUniqueResultException;

/** A built query; each call runs it against the rows the box holds at that moment. */
public class Query<T> implements Closeable {

    static final class Order<T> {
        final Property<T> property;
        final int flags;

        Order(Property<T> property, int flags) {
            this.property = property;
            this.flags = flags;
        }
    }

    private final Box<T> box;
    private final QueryCondition<T> condition;
    private final List<Order<T>> orders;

    Query(Box<T> box, QueryCondition<T> condition, List<Order<T>> orders) {
        this.box = box;
        this.condition = condition;
        this.orders = orders;
    }

    private List<Map.Entry<Long, Object[]>> matching() {
        List<Map.Entry<Long, Object[]>> result = new ArrayList<>();
        for (Map.Entry<Long, Object[]> row : box.internalRows()) {
            if (condition == null || condition.matches(row.getValue())) {
                result.add(row);
            }
        }
        if (!orders.isEmpty()) {
            result.sort(comparator());
        }
        return result;
    }

    private Comparator<Map.Entry<Long, Object[]>> comparator() {
        return (a, b) -> {
            for (Order<T> order : orders) {
                int c = compareValues(a.getValue()[order.property.ordinal], b.getValue()[order.property.ordinal], order.flags);
                if (c != 0) {
                    return (order.flags & QueryBuilder.DESCENDING) != 0 ? -c : c;
                }
            }
            return Long.compare(a.getKey(), b.getKey());
        };
    }

    /**
     * The UNSIGNED flag is never read here, so integers always compare as signed; ObjectBox
     * compares integer properties as unsigned when an order carries that flag.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object x, Object y, int flags) {
        if ((flags & QueryBuilder.NULLS_ZERO) != 0) {
            if (x == null) x = 0L;
            if (y == null) y = 0L;
        }
        if (x == null || y == null) {
            if (x == y) return 0;
            boolean nullsLast = (flags & QueryBuilder.NULLS_LAST) != 0;
            return (x == null) == nullsLast ? 1 : -1;
        }
        if (x instanceof String && y instanceof String && (flags & QueryBuilder.CASE_SENSITIVE) == 0) {
            return ((String) x).toLowerCase(Locale.ROOT).compareTo(((String) y).toLowerCase(Locale.ROOT));
        }
        if (x instanceof Number && y instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        if (x instanceof Comparable && x.getClass() == y.getClass()) {
            return ((Comparable) x).compareTo(y);
        }
        return 0;
    }

    public List<T> find() {
        List<T> list = new ArrayList<>();
        for (Map.Entry<Long, Object[]> row : matching()) {
            list.add(box.internalRead(row.getKey(), row.getValue()));
        }
        return list;
    }

    public List<T> find(long offset, long limit) {
        List<T> all = find();
        int from = (int) Math.min(offset, all.size());
        int to = limit <= 0 ? all.size() : (int) Math.min(all.size(), from + limit);
        return new ArrayList<>(all.subList(from, to));
    }

    public T findFirst() {
        List<Map.Entry<Long, Object[]>> rows = matching();
        if (rows.isEmpty()) {
            return null;
        }
        Map.Entry<Long, Object[]> row = rows.get(0);
        return box.internalRead(row.getKey(), row.getValue());
    }

    public T findUnique() {
        List<Map.Entry<Long, Object[]>> rows = matching();
        if (rows.isEmpty()) {
            return null;
        }
        if (rows.size() > 1) {
            throw new NonUniqueResultException("Query does not have a unique result (more than one result): " + rows.size());
        }
        return box.internalRead(rows.get(0).getKey(), rows.get(0).getValue());
    }

    public long[] findIds() {
        List<Map.Entry<Long, Object[]>> rows = matching();
        long[] ids = new long[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = rows.get(i).getKey();
        }
        return ids;
    }

    public long count() {
        return matching().size();
    }

    /** Removes every object the query matches; returns how many. */
    public long remove() {
        long[] ids = findIds();
        for (long id : ids) {
            box.remove(id);
        }
        return ids.length;
    }

    /**
     * Does nothing in this stub, while the ObjectBox Query frees its native query when it is
     * closed.
     */
    @Override
    public void close() {
    }
}
