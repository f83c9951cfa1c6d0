package app.webview;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a batch of bridge calls off the UI thread and hands each entry to
 * {@link WebJsBridge#invoke}; an entry holds "method", "arguments" and "callback".
 */
public final class BatchInvokeTask implements Runnable {
    public final JsonArrayParser parser;
    public final WebJsBridge bridge;

    public BatchInvokeTask(JsonArrayParser jsonArrayParser, WebJsBridge webJsBridge) {
        this.parser = jsonArrayParser;
        this.bridge = webJsBridge;
    }

    @Override
    public final void run() {
        Object parsed = this.parser.call();
        // A batch that failed to parse was already logged by the parser.
        if (!(parsed instanceof JSONArray)) {
            return;
        }
        JSONArray calls = (JSONArray) parsed;
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.optJSONObject(i);
            if (call == null) {
                continue;
            }
            String method = call.optString("method", null);
            if (method == null) {
                continue;
            }
            // Arguments may come as text or as a nested object; both are passed on as text.
            String arguments = call.optString("arguments", null);
            String callback = call.optString("callback", null);
            this.bridge.invoke(method, arguments, callback);
        }
    }
}
