package com.aldetro.interactive.main.web;

import app.intent.UrlJumpHandler;

public final class WebMethodCaller {
    // The call only runs when WebInterface and the named method exist on the page.
    public static String buildJsCall(String method, String args) {
        // args is placed between the parentheses as written, so string arguments need their own
        // quotes.
        String jsCall = "JavaScript:WebInterface && WebInterface." + method + " && WebInterface." + method + "(" + args + ")";
        // Every built call is logged before it is returned.
        UrlJumpHandler.logMessage("WebMethodCall", "callMethod:" + jsCall);
        return jsCall;
    }
}
