/*
 * Exposes one shared instance through a public static field and declares no other members.
 */
package com.aldetro.interactive.themestore;

public final class ThemeSdkSingleton {

    public static final ThemeSdkSingleton INSTANCE = new ThemeSdkSingleton();
}
