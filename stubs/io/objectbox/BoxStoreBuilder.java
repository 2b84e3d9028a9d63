// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import io.objectbox.annotation.apihint.Internal;

/** Builds a BoxStore; MyObjectBox.builder() registers the entities. */
public class BoxStoreBuilder {
    public static final String DEFAULT_NAME = "objectbox";

    final List<EntityInfo<?>> entityInfos = new ArrayList<>();
    private File directory;
    private File baseDirectory;
    private String name;
    private Object context;

    /** The model is the generator's flatbuffers schema; the stand-in reads the entities from entity() instead. */
    @Internal
    public BoxStoreBuilder(byte[] model) {
    }

    @Internal
    public void entity(EntityInfo<?> entityInfo) {
        entityInfos.add(entityInfo);
    }

    public BoxStoreBuilder name(String name) {
        if (directory != null) {
            throw new IllegalArgumentException("Already has directory, cannot assign name");
        }
        if (name.contains("/") || name.contains("\\")) {
            throw new IllegalArgumentException("Name may not contain (back) slashes. Use baseDirectory() or directory() to configure alternative directories");
        }
        this.name = name;
        return this;
    }

    public BoxStoreBuilder directory(File directory) {
        if (name != null) {
            throw new IllegalArgumentException("Already has name, cannot assign directory");
        }
        this.directory = directory;
        return this;
    }

    public BoxStoreBuilder baseDirectory(File baseDirectory) {
        this.baseDirectory = baseDirectory;
        return this;
    }

    /** Takes the app's files directory as the base directory, as the real builder does. */
    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        return this;
    }

    /**
     * The argument is ignored here; ObjectBox uses it as the most readers open at once.
     */
    public BoxStoreBuilder maxReaders(int maxReaders) {
        return this;
    }

    /**
     * Ignored here too; ObjectBox caps the database size at this many kilobytes.
     */
    public BoxStoreBuilder maxSizeInKByte(long maxSizeInKByte) {
        return this;
    }

    String directoryPath() {
        if (directory != null) {
            return directory.getAbsolutePath();
        }
        File base = baseDirectory;
        if (base == null && context != null) {
            try {
                Method getFilesDir = context.getClass().getMethod("getFilesDir");
                base = new File((File) getFilesDir.invoke(context), "objectbox");
            } catch (ReflectiveOperationException | RuntimeException e) {
                base = null;
            }
        }
        String dbName = name != null ? name : DEFAULT_NAME;
        return base != null ? new File(base, dbName).getAbsolutePath() : dbName;
    }

    public BoxStore build() {
        return new BoxStore(this);
    }

    public BoxStore buildDefault() {
        BoxStore store = build();
        BoxStore.setDefault(store);
        return store;
    }
}
