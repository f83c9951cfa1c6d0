package app.webview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcasts between pages, run on the UI thread. Kind 0 sends the payload (second) under the
 * name (first) to every bridge that registered for it; kind 1 registers the bridge for the name
 * with the JS callback named by second; kind 2 removes the bridge's registration for the name.
 */
public final class BroadcastTask implements Runnable {
    public final WebJsBridge bridge;
    public final String name;
    public final String value;
    public final int kind;

    public BroadcastTask(WebJsBridge webJsBridge, String str, String str2, int i) {
        this.bridge = webJsBridge;
        this.name = str;
        this.value = str2;
        this.kind = i;
    }

    @Override
    public final void run() {
        if (this.name == null) {
            return;
        }
        switch (this.kind) {
            case 0: {
                JSONObject payload;
                try {
                    payload = this.value != null ? new JSONObject(this.value) : new JSONObject();
                } catch (JSONException e) {
                    // A payload that is not a JSON object is passed on as its text.
                    payload = new JSONObject();
                    try {
                        payload.put("data", this.value);
                    } catch (JSONException ignored) {
                    }
                }
                for (Object obj : WebJsBridge.pendingTasks) {
                    WebJsBridge receiver = (WebJsBridge) obj;
                    Object callbackName = receiver.jsApiRegistry.get(this.name);
                    if (callbackName != null) {
                        receiver.sendCallback(receiver.sessionId, (String) callbackName, payload);
                    }
                }
                return;
            }
            case 1:
                if (this.value == null) {
                    return;
                }
                this.bridge.jsApiRegistry.put(this.name, this.value);
                WebJsBridge.pendingTasks.addIfAbsent(this.bridge);
                return;
            default:
                this.bridge.jsApiRegistry.remove(this.name);
                if (this.bridge.jsApiRegistry.isEmpty()) {
                    WebJsBridge.pendingTasks.remove(this.bridge);
                }
                return;
        }
    }
}
