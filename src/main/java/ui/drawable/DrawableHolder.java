/*
 * A getter and setter pair for a single Drawable held by the implementer.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {
    Drawable getDrawable();

    void setDrawable(Drawable drawable);
}
