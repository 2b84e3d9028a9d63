// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox.internal;

/** Reads the @Id of an entity; the generated Entity_ classes have one each. */
public interface IdGetter<T> {
    long getId(T object);
}
