package app.annotation2;

/**
 * Account level a JS API asks of its caller, from none to critical.
 */
public enum AccountLoginType {
    NONE,
    HIGH,
    CRITICAL
}
