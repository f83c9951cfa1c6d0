/*
 * Listener contract that receives a boolean active state whenever it changes.
 */
package com.aldetro.interactive.core.utils;

public interface StateListener {
    void onStateChanged(boolean isActive);
}
