/*
 * When an animator finishes, reports the end coordinates to the move callback and then runs the
 * end action, which it casts to a hide action.
 */
package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.pendant3.PendantHideAction
import app.pendant3.PendantMoveAction

class AnimationEndListener(
    private val callback: PendantMoveAction,
    private val endX: Int,
    private val endY: Int,
    private val endAction: () -> Unit,
    val kind: Int
) : AnimatorListenerAdapter() {
    /**
     * The final position is pushed before the end action, so the hide step runs after the pendant
     * has been placed at endX, endY.
     */
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                callback.invoke(endX, endY)
                (endAction as PendantHideAction).invoke()
            }

            else -> {
                callback.invoke(endX, endY)
                (endAction as PendantHideAction).invoke()
            }
        }

    }
}
