/*
 * Runtime-visible class annotation that carries a single path string. @Inherited lets subclasses
 * see their parent's path, and @Keep stops shrinking from removing it.
 */
package com.platform.usercenter.basic.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Keep
@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Path {
    /**
     * path
     *
     * @return path
     */
    String path();
}
