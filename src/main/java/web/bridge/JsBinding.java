/*
 * Pairs a JS API handler with an enabled flag; both fields are final and set only in the
 * constructor.
 */
package web.bridge;

import com.oplus.web.container.comunication.jsapi.JsApiHandler;

public final class JsBinding {
    public final JsApiHandler handler;
    public final boolean enabled;

    public JsBinding(JsApiHandler handler, boolean enabled) {
        this.handler = handler;
        this.enabled = enabled;
    }
}
