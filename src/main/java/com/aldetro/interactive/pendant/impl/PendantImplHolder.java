/*
 * Holds one mutable PendantSwitchReceiver reference, which stays null until some code assigns it.
 */
package com.aldetro.interactive.pendant.impl;

public final class PendantImplHolder {
    public PendantSwitchReceiver service;
}
