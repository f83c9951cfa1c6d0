package app.resources;

import androidx.cardview.R;

/**
 * Styleable attribute arrays and their indexes from the cardview library. An index is a position in
 * its array, not an attribute ID. Not final, so each use reads the current value.
 */
public final class Styleable {
    public static int[] CardView = R.styleable.CardView;
    public static int CardView_cardCornerRadius = R.styleable.CardView_cardCornerRadius;
}
