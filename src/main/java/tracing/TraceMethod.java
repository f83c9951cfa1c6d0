package tracing;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可加在单独的某个方法或类上的注解，描述函数名、所属模块及是否在UI线程。
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.TYPE, ElementType.METHOD})
public @interface TraceMethod {
    /**
     * 必须描述函数名
     *
     * @return 函数名
     */
    String method();

    /**
     * 函数所属的模块
     *
     * @return 模块
     */
    String product() default "common";

    /**
     * 该函数是否在UI线程
     *
     * @return 是否UI
     */
    boolean uiThread() default  true;
}
