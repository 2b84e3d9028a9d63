// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox.query;

/** A condition of a query; combine with and/or, hand to Box.query(condition). */
public interface QueryCondition<T> {
    QueryCondition<T> and(QueryCondition<T> queryCondition);

    QueryCondition<T> or(QueryCondition<T> queryCondition);

    /** Stand-in only: whether a stored row (database values by property ordinal) matches. */
    boolean matches(Object[] row);
}
