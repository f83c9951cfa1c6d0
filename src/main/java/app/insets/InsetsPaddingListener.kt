/*
 * Pads a view by its fixed base padding plus the current size of one inset type, and returns the
 * insets unchanged so that other listeners still receive them.
 */
package app.insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class InsetsPaddingListener(
    private val insetsType: Int,
    private val paddingLeft: Int,
    private val paddingTop: Int,
    private val paddingRight: Int,
    private val paddingBottom: Int,
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val padding = insets.getInsets(insetsType)
        val left = paddingLeft + padding.left
        val top = paddingTop + padding.top
        val right = paddingRight + padding.right
        val bottom = paddingBottom + padding.bottom
        // Base padding comes from the fields rather than from the view, so repeated inset passes
        // never add up. For example, a base of 8 plus a 24 px top inset always gives 32.
        v.setPadding(left, top, right, bottom)
        return insets
    }
}
