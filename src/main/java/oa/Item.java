package oa;

import jsbridge.JsApiArguments;
import jsbridge.JsApiCallback;
import jsbridge.JsApiFragment;

/**
 * A JS API interceptor handed to a web container: it takes the calls it matches before the
 * registered executors see them.
 */
public interface Item {
    /**
     * @param method the called API, "product.method"
     */
    boolean matches(String method);

    void intercept(JsApiFragment fragment, JsApiArguments apiArguments, JsApiCallback callback);
}
