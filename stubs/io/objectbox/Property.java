// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox;

import java.io.Serializable;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.PropertyQueryCondition;
import io.objectbox.query.QueryBuilder.StringOrder;

/** One property of an entity, as the generated Entity_ classes declare it; also builds query conditions. */
@SuppressWarnings({"rawtypes", "unused"})
public class Property<ENTITY> implements Serializable {
    public final EntityInfo<ENTITY> entity;
    public final int ordinal;
    public final int id;
    public final Class<?> type;
    public final String name;
    public final boolean isId;
    public final boolean isVirtual;
    public final String dbName;
    public final Class<? extends PropertyConverter> converterClass;
    public final Class<?> customType;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isVirtual) {
        this(entity, ordinal, id, type, name, false, isVirtual, name, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        this(entity, ordinal, id, type, name, isId, dbName, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName, Class<? extends PropertyConverter> converterClass, Class<?> customType) {
        this(entity, ordinal, id, type, name, isId, false, dbName, converterClass, customType);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    boolean isVirtual, String dbName, Class<? extends PropertyConverter> converterClass,
                    Class<?> customType) {
        this.entity = entity;
        this.ordinal = ordinal;
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.isVirtual = isVirtual;
        this.dbName = dbName;
        this.converterClass = converterClass;
        this.customType = customType;
    }

    // Only these conditions exist in this stub. ObjectBox's Property also offers between, oneOf
    // and double comparisons, among others.
    public PropertyQueryCondition<ENTITY> equal(String value) {
        return equal(value, StringOrder.CASE_INSENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> equal(String value, StringOrder order) {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.EQUAL, value, order);
    }

    public PropertyQueryCondition<ENTITY> notEqual(String value) {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.NOT_EQUAL, value, StringOrder.CASE_INSENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> equal(long value) {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.EQUAL, value, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> notEqual(long value) {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.NOT_EQUAL, value, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> equal(boolean value) {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.EQUAL, value, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> contains(String value) {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.CONTAINS, value, StringOrder.CASE_INSENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> startsWith(String value) {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.STARTS_WITH, value, StringOrder.CASE_INSENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> isNull() {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.IS_NULL, null, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> notNull() {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.NOT_NULL, null, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> greater(long value) {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.GREATER, value, StringOrder.CASE_SENSITIVE);
    }

    public PropertyQueryCondition<ENTITY> less(long value) {
        return new PropertyQueryCondition<>(this, PropertyQueryCondition.Op.LESS, value, StringOrder.CASE_SENSITIVE);
    }

    public int getEntityId() {
        return entity.getEntityId();
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Property \"" + name + "\" (ID: " + id + ")";
    }
}
