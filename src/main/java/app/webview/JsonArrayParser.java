/*
 * Parses the stored text into a JSONArray when called, so parsing can be handed to another thread
 * as a Callable.
 */
package app.webview;

import app.log2.Logger2;

import java.util.concurrent.Callable;

import org.json.JSONArray;

public final class JsonArrayParser implements Callable {

    public final String jsonText;

    public JsonArrayParser(String str) {
        this.jsonText = str;
    }

    @Override
    public final Object call() {
        String str = this.jsonText;
        try {
            return new JSONArray(str);
        } catch (Exception exc) {
            Logger2.error("WebViewManager", "Error parsing batch JSON", exc);
            return null;
        }
    }
}
