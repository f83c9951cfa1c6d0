package app.resources;

import androidx.cardview.R;

/**
 * Style IDs from the cardview library. Not final, so each use reads the current value.
 */
public final class Styles {
    public static int CardView = R.style.CardView;
}
