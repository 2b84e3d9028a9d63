// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

/**
 * The objects of one entity in a store. Objects are kept as rows of database values (converted
 * properties through their PropertyConverter), so every read gives a fresh object, as the real store does.
 * put() gives a new object the next id and writes it into its @Id field.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class Box<T> {
    private final BoxStore store;
    private final Class<T> entityClass;
    private final EntityInfo<T> info;
    private final Property<T>[] properties;
    private final Field[] fields;
    private final PropertyConverter[] converters;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        this.entityClass = entityClass;
        this.info = (EntityInfo<T>) store.getEntityInfo(entityClass);
        this.properties = info.getAllProperties();
        this.fields = new Field[properties.length];
        this.converters = new PropertyConverter[properties.length];
        for (Property<T> p : properties) {
            fields[p.ordinal] = findField(entityClass, p.name);
            if (p.converterClass != null) {
                try {
                    Constructor<? extends PropertyConverter> c = p.converterClass.getDeclaredConstructor();
                    c.setAccessible(true);
                    converters[p.ordinal] = c.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not create converter " + p.converterClass, e);
                }
            }
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the super class
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + type.getName());
    }

    private BoxStore.EntityData data() {
        return store.internalData(entityClass);
    }

    public BoxStore getStore() {
        return store;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    public EntityInfo<T> getEntityInfo() {
        return info;
    }

    public long getId(T entity) {
        return info.getIdGetter().getId(entity);
    }

    // Unlike ObjectBox, which throws IllegalStateException on a closed store, get, count and
    // contains here skip checkOpen. They keep answering after close, while getAll, put and remove
    // throw.
    public T get(long id) {
        synchronized (store) {
            Object[] row = data().rows.get(id);
            return row == null ? null : internalRead(id, row);
        }
    }

    public List<T> get(Iterable<Long> ids) {
        List<T> list = new ArrayList<>();
        for (Long id : ids) {
            T entity = get(id);
            if (entity != null) {
                list.add(entity);
            }
        }
        return list;
    }

    public List<T> getAll() {
        List<T> list = new ArrayList<>();
        for (Map.Entry<Long, Object[]> row : internalRows()) {
            list.add(internalRead(row.getKey(), row.getValue()));
        }
        return list;
    }

    public long count() {
        synchronized (store) {
            return data().rows.size();
        }
    }

    public boolean isEmpty() {
        return count() == 0;
    }

    public boolean contains(long id) {
        synchronized (store) {
            return data().rows.containsKey(id);
        }
    }

    /** Inserts the object (id 0: a new id is given and set on it) or replaces the one with its id. */
    public long put(T entity) {
        synchronized (store) {
            store.checkOpen();
            BoxStore.EntityData data = data();
            long id = getId(entity);
            if (id == 0) {
                id = ++data.lastId;
                setId(entity, id);
            } else if (id > data.lastId) {
                data.lastId = id;
            }
            Object[] row = new Object[properties.length];
            for (Property<T> p : properties) {
                row[p.ordinal] = toDatabase(p, entity);
            }
            row[info.getIdProperty().ordinal] = id;
            data.rows.put(id, row);
            return id;
        }
    }

    @SafeVarargs
    public final void put(T... entities) {
        if (entities == null) {
            return;
        }
        synchronized (store) {
            for (T entity : entities) {
                put(entity);
            }
        }
    }

    public void put(Collection<T> entities) {
        if (entities == null) {
            return;
        }
        synchronized (store) {
            for (T entity : entities) {
                put(entity);
            }
        }
    }

    public boolean remove(long id) {
        synchronized (store) {
            store.checkOpen();
            return data().rows.remove(id) != null;
        }
    }

    public void remove(long... ids) {
        if (ids == null) {
            return;
        }
        for (long id : ids) {
            remove(id);
        }
    }

    public boolean remove(T entity) {
        return remove(getId(entity));
    }

    @SafeVarargs
    public final void remove(T... entities) {
        if (entities == null) {
            return;
        }
        for (T entity : entities) {
            remove(entity);
        }
    }

    public void remove(Collection<T> entities) {
        if (entities == null) {
            return;
        }
        for (T entity : entities) {
            remove(entity);
        }
    }

    public void removeByIds(Collection<Long> ids) {
        if (ids == null) {
            return;
        }
        for (Long id : ids) {
            remove(id);
        }
    }

    public void removeAll() {
        synchronized (store) {
            store.checkOpen();
            data().rows.clear();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    public QueryBuilder<T> query(QueryCondition<T> queryCondition) {
        return new QueryBuilder<>(this).apply(queryCondition);
    }

    /** Stand-in only: a snapshot of the rows, by id. */
    @Internal
    public List<Map.Entry<Long, Object[]>> internalRows() {
        synchronized (store) {
            store.checkOpen();
            return new ArrayList<>(data().rows.entrySet());
        }
    }

    /** Stand-in only: a new object made from a row. */
    @Internal
    public T internalRead(long id, Object[] row) {
        T entity;
        try {
            // Only a constructor without arguments is tried here. ObjectBox can also build an
            // entity through a constructor that takes all of its properties.
            Constructor<T> c = entityClass.getDeclaredConstructor();
            c.setAccessible(true);
            entity = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Entity " + entityClass.getName() + " needs a constructor without arguments", e);
        }
        for (Property<T> p : properties) {
            Object value = copy(row[p.ordinal]);
            if (converters[p.ordinal] != null) {
                value = converters[p.ordinal].convertToEntityProperty(value);
            }
            Field f = fields[p.ordinal];
            if (value == null && f.getType().isPrimitive()) {
                continue;
            }
            try {
                f.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        setId(entity, id);
        return entity;
    }

    private Object toDatabase(Property<T> p, T entity) {
        try {
            Object value = fields[p.ordinal].get(entity);
            if (value != null && converters[p.ordinal] != null) {
                value = converters[p.ordinal].convertToDatabaseValue(value);
            }
            return copy(value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object copy(Object value) {
        if (value != null && value.getClass().isArray()) {
            int n = Array.getLength(value);
            Object copy = Array.newInstance(value.getClass().getComponentType(), n);
            System.arraycopy(value, 0, copy, 0, n);
            return copy;
        }
        return value;
    }

    private void setId(T entity, long id) {
        Field f = fields[info.getIdProperty().ordinal];
        try {
            if (f.getType() == long.class) {
                f.setLong(entity, id);
            } else {
                f.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
