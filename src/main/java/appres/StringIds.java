package appres;

import com.aldetro.interactive.R;

/**
 * String IDs of the app. Not final, so each use reads the current value.
 */
public final class StringIds {
    public static int app_name = R.string.app_name;
}
