/*
 * Frame for one menu item whose icon and label show the MenuItem assigned to it. Reading menuItem
 * before any assignment throws IllegalStateException.
 */
package app.pendant3

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class MenuItemView(context: Context) : FrameLayout(context) {
    var iconView: ImageView? = null
    var labelView: TextView? = null
    private var currentMenuItem: MenuItem? = null

    var menuItem: MenuItem
        get() = checkNotNull(currentMenuItem) { "MenuItem not set" }
        set(item) {
            // The setter only updates child views that are already assigned, so iconView and
            // labelView must be set before the item. expandMenu does this.
            currentMenuItem = item
            iconView?.setImageResource(item.iconRes)
            labelView?.setText(item.title)
            labelView?.setTextColor(getResources().getColor(item.textColor, null))
        }
}
