/*
 * Receives a string through the WebView ValueCallback interface and, when built with kind 0, logs
 * it as network timing under the WebUtil tag.
 */
package com.aldetro.interactive.main.util;

import android.webkit.ValueCallback;

import app.intent.UrlJumpHandler;
import strings.HashCombiner;

public final class NetworkTimingCallback implements ValueCallback {
    public final int kind;

    public NetworkTimingCallback(int i) {
        kind = i;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String value = (String) obj;
        // Any kind other than 0 ignores the value.
        switch (kind) {
            case 0:
                UrlJumpHandler.logDebug("WebUtil", HashCombiner.combine("Network timing: ", value));
                return;
            default:
                return;
        }
    }
}
