package descriptor

import app.lambda.Search
import callback.Callback
import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.descriptors.b_2

/**
 * The holder is shared with the caller, so the match can be read there as well as through
 * result().
 */
class FirstMatchFinder(
    private val resultHolder: Ref.ObjectRef<b_2?>,
    private val predicate: Callback<in b_2, Boolean>
) : Search.Finder<b_2, b_2?>() {
    override fun result(): b_2? = resultHolder.element

    override fun visit(current: b_2) {
        // Only the first match is kept. Later matches are ignored, and result stays null if
        // nothing matches.
        if (resultHolder.element == null && predicate.invoke(current)) {
            resultHolder.element = current
        }
    }

    /**
     * The walk stops as soon as a match is stored.
     */
    override fun shouldContinue(current: b_2): Boolean {
        return resultHolder.element == null
    }
}
