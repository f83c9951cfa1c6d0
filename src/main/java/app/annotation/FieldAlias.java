/*
 * Runtime annotation for fields and methods that names a primary value plus optional alternate
 * names, which are empty by default.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldAlias {

    // Required, because it has no default.
    String value();

    /**
     * Alternate names that may also identify this field.
     */
    String[] alternate() default {};
}
