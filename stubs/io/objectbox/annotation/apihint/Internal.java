// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox.annotation.apihint;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks API meant for generated code only. */
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface Internal {
}
