/*
 * Marker annotation for methods; runtime retention keeps it readable through reflection.
 */
package com.aldetro.interactive.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AuthMarker {
}
