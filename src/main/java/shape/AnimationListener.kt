package shape

import android.animation.ValueAnimator
import android.view.View

/**
 * Scales [view] to the animator's current Float value, for the press effect of the shape views;
 * [kind] tells which view type asked (0 layout, 1 text view) and scales alike.
 */
class AnimationListener(private val kind: Int, private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as? Float ?: return
        view.scaleX = value
        view.scaleY = value
    }
}
