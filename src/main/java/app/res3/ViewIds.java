/*
 * View id constants, held as non-final static int fields with fixed hex values.
 */
package app.res3;

public final class ViewIds {

    public static int container = 0x7f08008e;

    public static int tvItem = 0x7f08022d;

    public static int rvItems = 0x7f0801a1;

    public static int flContainer = 0x7f0800de;
}
