/*
 * Adapts a two-argument Kotlin function to one of three static HomeFragment methods, chosen by the
 * index fixed at construction. Each call casts its arguments to the types that index needs, so
 * passing the wrong types raises ClassCastException before any HomeFragment method runs. The
 * HomeFragment result comes back unchanged as the function's return value.
 */
package com.aldetro.interactive.main.ui.home;

import android.webkit.ValueCallback;

import kotlin.jvm.functions.Function2;

public final class HomeValueCallback implements Function2 {
    public final int index;

    public final HomeFragment fragment;

    public HomeValueCallback(HomeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object param, Object value) {
        int index = this.index;
        HomeFragment fragment = this.fragment;

        // Index 0 needs a ValueCallback as the second argument and the other indexes need a
        // String. Any index above 1 goes to onGalvoZaInfo.
        switch (index) {
            case 0: {
                String key = (String) param;
                ValueCallback callback = (ValueCallback) value;
                // The argument order is swapped here: the callback goes before the key, unlike the
                // order in which they arrive.
                return HomeFragment.invokeWebMethod(fragment, callback, key);
            }
            case 1: {
                String key = (String) param;
                String value2 = (String) value;
                return HomeFragment.onLaunchGalvoZaInfo(fragment, key, value2);
            }
            default: {
                String key = (String) param;
                String value2 = (String) value;
                return HomeFragment.onGalvoZaInfo(fragment, key, value2);
            }
        }
    }
}
