/*
 * Four region constants, each built with a value string and a host string.
 */
package region;

public enum Region {
    CN("", ""),
    IN("", ""),
    FR("", ""),
    SG("", "");

    public final String value;
    public final String host;

    Region(String str, String str2) {
        this.value = str;
        this.host = str2;
    }
}
