/*
 * Runtime-visible class annotation that supplies one host string for each environment: test1,
 * test3, dev and release. @Inherited extends it to subclasses, and @Keep protects it from removal
 * when code is shrunk.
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
public @interface Host {

    /**
     * test1
     *
     * @return host
     */
    String host_test1();

    /**
     * test3
     *
     * @return host
     */
    String host_test3();

    /**
     * dev
     *
     * @return host
     */
    String host_dev();

    /**
     * release
     *
     * @return host
     */
    String host_release();
}
