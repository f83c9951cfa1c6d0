/*
 * A one-argument function object that maps a Kotlin reflection DeclarationDescriptor to its
 * containing declaration, and can be passed wherever this Callback type is expected.
 */
package descriptor

import callback.Callback
import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

object DescriptorSelector : Lambda<Any?>(1), Callback<DeclarationDescriptor, Any?> {
    override fun invoke(descriptor: DeclarationDescriptor): Any? {
        return descriptor.containingDeclaration
    }
}
