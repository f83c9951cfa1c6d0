/*
 * Callback contract that exposes a key and a run-once flag.
 */
package com.aldetro.interactive.core.utils;

public interface KeyedCallOnce {
    String callKey();

    boolean callOnce();
}
