/*
 * Two identifier kinds; PKG_NAME carries "PACKAGE" in value, not its own name.
 */
package region;

public enum IdType {
    DOMAIN("DOMAIN"),
    PKG_NAME("PACKAGE");

    public final String value;

    IdType(String str) {
        this.value = str;
    }
}
