/*
 * Runtime-visible type annotation carrying a table name, the version the table was added in, and
 * its index definitions.
 */
package db2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface DatabaseTable {
    String tableName() default "";

    // Defaults to 1 when omitted.
    int addedVersion() default 1;

    Index[] indices() default {};
}
