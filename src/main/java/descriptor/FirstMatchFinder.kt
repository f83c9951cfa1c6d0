/*
 * Depth-first-search node handler that stores the first CallableMemberDescriptor matching the
 * predicate in a shared ObjectRef, and result() reads it back.
 */
package descriptor

import callback.Callback
import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.utils.DFS

class FirstMatchFinder(
    private val resultHolder: Ref.ObjectRef<CallableMemberDescriptor?>,
    private val predicate: Callback<in CallableMemberDescriptor, Boolean>
) : DFS.AbstractNodeHandler<CallableMemberDescriptor, CallableMemberDescriptor?>() {
    override fun result(): CallableMemberDescriptor? = resultHolder.element

    /**
     * The test runs after a node's children, so a matching descendant wins over its matching
     * ancestor, and the null check keeps the first match from being overwritten.
     */
    override fun afterChildren(current: CallableMemberDescriptor) {
        if (resultHolder.element == null && predicate.invoke(current)) {
            resultHolder.element = current
        }
    }

    /**
     * Returning false once a result exists stops the search from descending any further.
     */
    override fun beforeChildren(current: CallableMemberDescriptor): Boolean {
        return resultHolder.element == null
    }
}
