package com.aldetro.interactive.pendant;

import com.oplus.nearx.track.internal.remoteconfig.DbOpenHelperBase;

import qe.g_2;

import re.b0_2;

public final class PendantConstants {
    /**
     * Both values come from the same 106 dp. getDifference therefore returns 0 as long as dpToPx
     * gives the same result for the same input.
     */
    public static final int baseValue = DbOpenHelperBase.dpToPx(106);
    public static final int offsetValue = DbOpenHelperBase.dpToPx(106);

    /**
     * Maps edge positions and pendant actions to state names. Several keys share a value, such as
     * left and left_bottom both mapping to left_attach, so the map cannot be inverted.
     */
    public static final class EdgeAttachStates {
        public static final Object edgeAttachMap;

        static {
            // The array size must equal the number of pairs below. An extra pair needs a larger
            // size, and an unfilled slot stays null.
            g_2[] pairs = new g_2[17];
            g_2 pair = new g_2<>("not_in_edge", "default_state");
            g_2 pair2 = new g_2<>("left", "left_attach");
            g_2 pair3 = new g_2<>("left_bottom", "left_attach");
            g_2 pair4 = new g_2<>("right", "right_attach");
            g_2 pair5 = new g_2<>("right_bottom", "right_attach");
            g_2 pair6 = new g_2<>("top", "top_attach");
            g_2 pair7 = new g_2<>("bottom", "bottom_attach");
            g_2 pair8 = new g_2<>("bottom_left", "bottom_left_attach");
            g_2 pair9 = new g_2<>("bottom_right", "bottom_right_attach");
            g_2 pair10 = new g_2<>("action_click", "click");
            g_2 pair11 = new g_2<>("action_drag", "long_click");
            g_2 pair12 = new g_2<>("action_combo_click", "multi_click");
            g_2 pair13 = new g_2<>("action_shake_phone", "shake_phone");
            g_2 pair14 = new g_2<>("action_night", "night");
            g_2 pair15 = new g_2<>("action_low_battery", "low_battery");
            g_2 pair16 = new g_2<>("action_charging", "charging");
            g_2 pair17 = new g_2<>("action_periodic", "periodic");
            pairs[0] = pair;
            pairs[1] = pair2;
            pairs[2] = pair3;
            pairs[3] = pair4;
            pairs[4] = pair5;
            pairs[5] = pair6;
            pairs[6] = pair7;
            pairs[7] = pair8;
            pairs[8] = pair9;
            pairs[9] = pair10;
            pairs[10] = pair11;
            pairs[11] = pair12;
            pairs[12] = pair13;
            pairs[13] = pair14;
            pairs[14] = pair15;
            pairs[15] = pair16;
            pairs[16] = pair17;
            edgeAttachMap = b0_2.o(pairs);
        }
    }

    public static final class LauncherPackages {
        public static final String[] addItemActivities = {"com.android.launcher3.dragndrop.AddItemActivity"};
        /**
         * Launcher package names, checked in the order listed.
         */
        public static final String[] launcherPackages = {"com.oppo.launcher", "com.android.launcher"};
    }

    public static int getDifference() {
        return baseValue - offsetValue;
    }
}
