/*
 * Callback interface whose one method receives a single string message.
 */
package com.aldetro.interactive.pendant.manager;

public interface MessageCallback {
    void onMessage(String str);
}
