/*
 * Holds view identifiers as non-final static ints. Because they are not final, Java reads them at
 * runtime rather than inlining them as constants.
 */
package com.braratra.lanvidex;

public final class LanviDexIds {
    public static int btn_clear_offline_pkg = 0x7f08006c;
    public static int btn_req_offline_pkg_info = 0x7f08006e;
    public static int btn_show = 0x7f08006f;
    public static int ll_offline_pkg_Layout = 0x7f08011d;
    public static int switcher_offline_pkg = 0x7f0801f6;
    public static int topLayout = 0x7f08021c;
    public static int tv_req_offline_pkg = 0x7f080237;
}
