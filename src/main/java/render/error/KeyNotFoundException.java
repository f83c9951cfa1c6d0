/*
 * Checked exception whose message is the given key text prefixed with "not containsKey: ".
 */
package render.error;

/**
 * 自定义异常：未找到key
 */
public final class KeyNotFoundException extends Exception {

    private static final long serialVersionUID = -6448713721663253768L;

    public KeyNotFoundException(String message) {
        super("not containsKey: ".concat(message));
    }
}
