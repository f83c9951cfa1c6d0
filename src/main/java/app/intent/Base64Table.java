package app.intent;

/**
 * The alphabet IntentLauncher encodes the encrypted jump token with ('=' pads the last group).
 */
public final class Base64Table {
    public static final byte[] chars =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    private Base64Table() {
    }
}
