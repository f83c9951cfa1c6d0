/*
 * Holds one pendant-menu entry. expandMenu writes its angle, and equals, hashCode and toString
 * cover the angle together with the four constructor values.
 */
package app.pendant3

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * 菜单子项数据载体
 * [title] 菜单标题
 * [textColor] 标题文字颜色资源ID
 * [iconRes] 图标资源ID
 * [type]  菜单类型
 */
class MenuItem(
    val title: String,
    @get:ColorRes val textColor: Int,
    @get:DrawableRes val iconRes: Int,
    @JvmField val type: String,
) {
    /**
     * 菜单子项显示在屏幕上时的角度
     */
    @JvmField
    var angle = 0.0f

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MenuItem) return false
        if (title != other.title) return false
        if (textColor != other.textColor) return false
        if (iconRes != other.iconRes) return false
        if (type != other.type) return false
        // Float compareTo treats NaN as equal to NaN and 0.0 as unequal to -0.0, which differs
        // from ==.
        return angle.compareTo(other.angle) == 0
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = result * 31 + textColor
        result = result * 31 + iconRes
        result = result * 31 + type.hashCode()
        // Because angle is mutable and part of the hash, an item's hash changes once expandMenu
        // assigns its angle. An item added to a hash set before that may no longer be found.
        result = result * 31 + angle.hashCode()
        return result
    }

    override fun toString(): String {
        return "MenuItem(title=$title, textColor=$textColor, iconRes=$iconRes, type=$type, angle=$angle)"
    }
}
