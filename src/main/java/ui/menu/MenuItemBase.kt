package ui.menu

import android.view.MenuInflater
import android.view.View
import androidx.core.view.ActionProvider

/**
 * kind records which constructor ran: 0 for the no-argument one, 1 for the value and enabled one.
 * toString depends on it.
 */
abstract class MenuItemBase {
    @JvmField
    var value: Any? = null
    @JvmField
    var enabled = false
    @JvmField
    val kind: Int

    constructor() {
        kind = 0
    }

    constructor(value: String?, enabled: Boolean) {
        kind = 1
        this.value = value
        this.enabled = enabled
    }

    abstract fun collapseActionView()
    abstract fun expandActionView(): View?
    abstract fun getActionProvider(): ActionProvider?
    abstract fun getActionView(): MenuInflater?
    abstract fun getMenuInfo(): CharSequence?
    abstract fun getTitle(): CharSequence?
    abstract fun getTitleCondensed()
    abstract fun isActionViewExpanded(): Boolean
    open fun getValue(): String? {
        return value as String?
    }

    open fun getRootItem(): MenuItemBase {
        return this
    }

    abstract fun setActionView(view: View?)
    abstract fun setIcon(iconRes: Int)
    abstract fun setTitle(title: CharSequence?)
    abstract fun setIconResource(iconRes: Int)
    abstract fun setContentDescription(data: CharSequence?)
    abstract fun setCheckable(checkable: Boolean)
    override fun toString(): String {
        // Only items built with a value (kind 1) print that value. Every other kind falls back to
        // the default Object form.
        return when (kind) {
            1 -> getValue().toString()
            else -> super.toString()
        }
    }

    /**
     * Returns the difference of the two items' ranks in [ORDERED], for example 3 and 1 give 2. The
     * same instance gives 0. A missing rank or equal ranks give null.
     */
    open fun compareVisibility(visibility: MenuItemBase): Int? {
        if (this === visibility) return 0
        val ordered = ORDERED
        val oV = ordered[this] as Int?
        val nV = ordered[visibility] as Int?
        return if (oV != null && nV != null && oV != nV) oV - nV else null
    }

    companion object {
        /** Rank of each item that takes part in [compareVisibility]; higher is more visible. */
        @JvmField
        val ORDERED: MutableMap<MenuItemBase, Int> = java.util.concurrent.ConcurrentHashMap()
    }
}
