package descriptor

import callback.Callback
import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.impl.descriptors.j_2

/**
 * Arity 1 matches the single descriptor argument that invoke takes.
 */
object DescriptorSelector : Lambda<Any?>(1), Callback<j_2, Any?> {
    override fun invoke(descriptor: j_2): Any? {
        return descriptor.g_4()
    }
}
