/*
 * Holds one layout identifier as a non-final static int.
 */
package com.braratra.lanvidex;

public final class LanviDexLayoutIds {
    public static int activity_offline_test = 0x7f0b0025;
}
