/*
 * Index column list, usable only as a nested member value such as DatabaseTable.indices, and not
 * visible at runtime.
 */
package db2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表索引
 */
@Retention(value = RetentionPolicy.CLASS)
@Target(value = {})
public @interface Index {
    String[] value();
}
