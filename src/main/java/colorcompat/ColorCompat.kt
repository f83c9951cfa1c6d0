package colorcompat

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Colour lookup of the pay pages.
 */
object ColorCompat {
    object Impl {
        /** The colour of [colorRes] in the theme of [context]. */
        @JvmStatic
        fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
    }
}
