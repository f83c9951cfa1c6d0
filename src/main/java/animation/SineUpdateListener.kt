/*
 * Traces a wavy path on each frame: x advances linearly by deltaX, while y advances by deltaY plus
 * a sine offset, and the result goes to the move callback.
 */
package animation

import android.animation.ValueAnimator
import app.pendant3.PendantMoveAction
import kotlin.math.sin

internal class SineUpdateListener(
    private val startX: Int,
    private val deltaX: Float,
    private val startY: Int,
    private val deltaY: Float,
    val callback: PendantMoveAction
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        val x = startX + (deltaX * progress).toInt()
        // 使用正弦函数为y坐标叠加振幅为200的波动偏移
        val y = startY + (deltaY * progress).toInt() + (sin(progress * Math.PI * 2 * 2) * 200).toInt()
        callback.invoke(y, x)
    }
}
