/*
 * Layout resource ids, kept as non-final static int fields with fixed hex values.
 */
package app.res3;

public final class LayoutIds {

    public static int act_fragment = 0x7f0b001e;

    public static int act_item = 0x7f0b0020;

    public static int act_show = 0x7f0b0023;

    public static int v_item_simple_text1 = 0x7f0b008f;
}
