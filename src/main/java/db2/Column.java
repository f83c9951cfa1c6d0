package db2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表字段: a field stored as a table column. An empty dbColumnName uses the field name.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface Column {
    String dbColumnName() default "";

    int addedVersion() default 1;

    String defaultValue() default "";

    boolean isUnique() default false;
}
