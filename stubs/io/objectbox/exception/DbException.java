// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox.exception;

/** Base of the store's errors. */
public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }
}
