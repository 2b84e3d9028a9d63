// Stand-in for ObjectBox 2.9.1 (io.objectbox:objectbox-java), whose native library does not load here.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.objectbox.converter.PropertyConverter;

/** Stores the field through a converter as a value of dbType. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Convert {
    Class<? extends PropertyConverter> converter();

    Class<?> dbType();
}
