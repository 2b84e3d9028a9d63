// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import io.objectbox.annotation.apihint.Internal;

/**
 * A store kept in memory. The objects of a store stay in this process under its directory, so a store
 * closed and built again for the same directory finds them again (as the files would be); deleteAllFiles
 * drops them.
 */
public class BoxStore implements Closeable {

    /** Rows of one entity. */
    static final class EntityData {
        final TreeMap<Long, Object[]> rows = new TreeMap<>();
        long lastId;
    }

    private static final Map<String, Map<Class<?>, EntityData>> DIRECTORIES = new HashMap<>();
    private static BoxStore defaultStore;

    private final String directory;
    private final Map<Class<?>, EntityInfo<?>> entities = new LinkedHashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Map<Class<?>, EntityData> data;
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        this.directory = builder.directoryPath();
        for (EntityInfo<?> info : builder.entityInfos) {
            entities.put(info.getEntityClass(), info);
        }
        // Two stores built for the same directory share one map of rows here, even while both are
        // open. ObjectBox refuses to open a second store on a directory whose store is still open.
        synchronized (DIRECTORIES) {
            Map<Class<?>, EntityData> existing = DIRECTORIES.get(directory);
            if (existing == null) {
                existing = new HashMap<>();
                DIRECTORIES.put(directory, existing);
            }
            data = existing;
        }
    }

    public static synchronized BoxStore getDefault() {
        if (defaultStore == null) {
            throw new IllegalStateException("Please call buildDefault() before calling this method");
        }
        return defaultStore;
    }

    static synchronized void setDefault(BoxStore store) {
        if (defaultStore != null) {
            throw new IllegalStateException("Default store was already built before. ");
        }
        defaultStore = store;
    }

    public static synchronized boolean clearDefaultStore() {
        boolean had = defaultStore != null;
        defaultStore = null;
        return had;
    }

    /** Drops the objects kept for a directory (the files a real store would delete). */
    public static boolean deleteAllFiles(File objectStoreDirectory) {
        synchronized (DIRECTORIES) {
            return DIRECTORIES.remove(objectStoreDirectory.getAbsolutePath()) != null;
        }
    }

    EntityInfo<?> getEntityInfo(Class<?> entityClass) {
        EntityInfo<?> info = entities.get(entityClass);
        if (info == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity. Please add it and trigger generation again.");
        }
        return info;
    }

    synchronized EntityData internalData(Class<?> entityClass) {
        EntityData d = data.get(entityClass);
        if (d == null) {
            d = new EntityData();
            data.put(entityClass, d);
        }
        return d;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        synchronized (this) {
            checkOpen();
            Box<T> box = (Box<T>) boxes.get(entityClass);
            if (box == null) {
                getEntityInfo(entityClass);
                box = new Box<>(this, entityClass);
                boxes.put(entityClass, box);
            }
            return box;
        }
    }

    public Collection<Class<?>> getAllEntityClasses() {
        return new ArrayList<>(entities.keySet());
    }

    /** Removes every object of every entity. */
    public synchronized void removeAllObjects() {
        checkOpen();
        data.clear();
    }

    /**
     * Only the store's lock is taken, so changes made before the runnable throws stay. An
     * ObjectBox transaction would be aborted and those changes dropped.
     */
    public void runInTx(Runnable runnable) {
        synchronized (this) {
            runnable.run();
        }
    }

    /**
     * Reads take the same lock as writes here, so they never run alongside each other, whereas
     * ObjectBox read transactions can run concurrently.
     */
    public void runInReadTx(Runnable runnable) {
        runInTx(runnable);
    }

    public <R> R callInTx(Callable<R> callable) throws Exception {
        synchronized (this) {
            return callable.call();
        }
    }

    public <R> R callInReadTx(Callable<R> callable) {
        synchronized (this) {
            try {
                return callable.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException("Callable threw exception", e);
            }
        }
    }

    @Internal
    public String getDirectoryPath() {
        return directory;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        synchronized (BoxStore.class) {
            if (defaultStore == this) {
                defaultStore = null;
            }
        }
    }
}
