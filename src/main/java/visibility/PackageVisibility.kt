package visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

class PackageVisibility(name: String, isPublic: Boolean)
    : Visibility(name, isPublic) {

    override fun compareTo(visibility: Visibility): Int? {
        if (this === visibility) return 0
        // Ranks above private and protected (1) and below any other visibility (-1).
        if (visibility === Visibilities.Private.INSTANCE || visibility === Visibilities.Protected.INSTANCE) return 1
        return -1
    }

    override fun normalize(): Visibility
        = Visibilities.Public.INSTANCE

    override fun getInternalDisplayName(): String
        = "public/*package*/"

    companion object {
        @JvmField
        val PACKAGE = PackageVisibility("package", false)
    }
}
