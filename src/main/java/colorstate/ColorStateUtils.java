/*
 * Builds a three-entry ColorStateList from another one, taking each entry's color with its alpha
 * doubled, and turns a null list into a single transparent color.
 */
package colorstate;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

public final class ColorStateUtils {
    public static final int[] noStates = {};
    public static final int[] pressedStates = {};
    public static final int[] selectedPressedStates = {};
    public static final int[] selectedStates = {android.R.attr.state_selected};

    public static ColorStateList createColorStateList(ColorStateList colorStateList) {
        // ColorStateList picks the first entry whose state set matches, so the selected entry
        // comes before the pressed one and the StateSet.NOTHING entry comes last.
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = selectedStates;
        colors[0] = getColorWithAlpha(colorStateList, selectedPressedStates);
        states[1] = pressedStates;
        colors[1] = getColorWithAlpha(colorStateList, pressedStates);
        states[2] = StateSet.NOTHING;
        colors[2] = getColorWithAlpha(colorStateList, noStates);
        return new ColorStateList(states, colors);
    }

    // Color for the given state with its alpha doubled (capped at 255)
    public static int getColorWithAlpha(ColorStateList colorStateList, int[] iArr) {
        // A null list gives 0, transparent black, which stays 0 after doubling. E.g. alpha 64
        // becomes 128, while alpha 144 would be 288 and is capped at 255; the RGB bits are left
        // unchanged.
        int colorForState = colorStateList != null ? colorStateList.getColorForState(iArr, colorStateList.getDefaultColor()) : 0;
        return ColorUtils.setAlphaComponent(colorForState, Math.min(Color.alpha(colorForState) * 2, 255));
    }

    public static ColorStateList sanitizeColorStateList(ColorStateList colorStateList) {
        if (colorStateList != null) {
            return colorStateList;
        }
        // valueOf(0) gives one fully transparent color for every state.
        return ColorStateList.valueOf(0);
    }
}
