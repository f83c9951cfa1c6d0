package app.resources;

import com.google.android.material.R;

/**
 * View and layer IDs from the material library. Not final, so each use reads the current value.
 */
public final class Ids {
    public static int mtrl_card_checked_layer_id = R.id.mtrl_card_checked_layer_id;
}
