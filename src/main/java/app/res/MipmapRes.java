/*
 * Holds the single mipmap resource id, the launcher icon ic_launcher.
 */
package app.res;

public final class MipmapRes {
    public static int ic_launcher = 2131623936;
}
