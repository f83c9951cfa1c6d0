package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import ui.menu.MenuItemBase

class PackageVisibility(name: String, isPublic: Boolean)
    : MenuItemBase(name, isPublic) {

    /**
     * Ranks above Private and Protected and below every other visibility, including Public. Only
     * the same instance compares equal.
     */
    override fun compareVisibility(visibility: MenuItemBase): Int? {
        if (this === visibility) return 0
        if (visibility === Visibilities.Private || visibility === Visibilities.Protected) return 1
        return -1
    }

    override val rootItem: MenuItemBase
        get() = Visibilities.Public

    override val value: String
        get() = "public/*package*/"

    companion object {
        @JvmField
        val PACKAGE = PackageVisibility("package", false)
    }
}
