/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.aldetro.interactive.stat;

public final class StatUtils {
}
