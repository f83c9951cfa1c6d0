/*
 * Adds nothing to its superclass; every member is inherited from it.
 */
package app.text;

import com.google.gson.internal.g_2;

public final class TextStyleCompat extends g_2 {
}
