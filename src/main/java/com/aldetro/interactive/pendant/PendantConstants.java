/*
 * Holds shared pendant constants: two pixel sizes converted from the same dp value, a lookup from
 * edge positions and action names to state or event strings, and fixed launcher package and
 * activity names. All values are built once during class initialization, so dpToPx runs when the
 * class is first loaded.
 */
package com.aldetro.interactive.pendant;

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class PendantConstants {
    /**
     * Both sizes come from dpToPx(106), so they hold the same pixel count whenever that call
     * returns the same value twice.
     */
    public static final int baseValue = GlobalConfigManager.dpToPx(106);
    public static final int offsetValue = GlobalConfigManager.dpToPx(106);

    public static final class EdgeAttachStates {
        /**
         * Declared as Object, so callers must cast it to a Map before they can look anything up.
         */
        public static final Object edgeAttachMap;

        static {
            // The array holds exactly the 17 pairs assigned below. Every key is distinct, so none
            // replaces another when mapOf builds the map.
            Pair[] pairs = new Pair[17];
            Pair pair = new Pair<>("not_in_edge", "default_state");
            Pair pair2 = new Pair<>("left", "left_attach");
            // Several keys share one value; for example, left and left_bottom both map to
            // left_attach, so a value does not identify a single key.
            Pair pair3 = new Pair<>("left_bottom", "left_attach");
            Pair pair4 = new Pair<>("right", "right_attach");
            Pair pair5 = new Pair<>("right_bottom", "right_attach");
            Pair pair6 = new Pair<>("top", "top_attach");
            Pair pair7 = new Pair<>("bottom", "bottom_attach");
            Pair pair8 = new Pair<>("bottom_left", "bottom_left_attach");
            Pair pair9 = new Pair<>("bottom_right", "bottom_right_attach");
            Pair pair10 = new Pair<>("action_click", "click");
            Pair pair11 = new Pair<>("action_drag", "long_click");
            Pair pair12 = new Pair<>("action_combo_click", "multi_click");
            Pair pair13 = new Pair<>("action_shake_phone", "shake_phone");
            Pair pair14 = new Pair<>("action_night", "night");
            Pair pair15 = new Pair<>("action_low_battery", "low_battery");
            Pair pair16 = new Pair<>("action_charging", "charging");
            Pair pair17 = new Pair<>("action_periodic", "periodic");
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
            edgeAttachMap = MapsKt.mapOf(pairs);
        }
    }

    public static final class LauncherPackages {
        public static final String[] addItemActivities = {"com.android.launcher3.dragndrop.AddItemActivity"};
        public static final String[] launcherPackages = {"com.oppo.launcher", "com.android.launcher"};
    }

    public static int getDifference() {
        // With both fields from dpToPx(106), for example 318 minus 318 if the conversion yields
        // 318, this returns 0.
        return baseValue - offsetValue;
    }
}
