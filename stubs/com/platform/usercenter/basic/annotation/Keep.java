// Stand-in for the vendor account SDK's keep annotation (com.platform.usercenter.basic.annotation.Keep), read by its shrinker rules.
package com.platform.usercenter.basic.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Keep {}
