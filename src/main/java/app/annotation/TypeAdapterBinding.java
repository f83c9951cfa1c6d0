package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the adapter class used for the annotated type or field.
 */
@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeAdapterBinding {
    /**
     * The adapter class to use.
     */
    Class<?> value();

    /**
     * Null-safety flag for the adapter. Defaults to {@code true}.
     */
    boolean nullSafe() default true;
}
