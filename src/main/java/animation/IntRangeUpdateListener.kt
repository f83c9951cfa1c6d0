/*
 * Turns each animation frame's float progress into a point that lies linearly between the start
 * and end coordinates, and passes that point to the move callback.
 */
package animation

import android.animation.ValueAnimator
import app.pendant3.PendantMoveAction

internal class IntRangeUpdateListener(
    private val startX: Int, private val endX: Int, private val startY: Int, private val endY: Int, val callback: PendantMoveAction
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * The animator must produce Float values for the cast below to succeed; e.g. startX 100, endX
     * 300 and progress 0.25 give x = 100 + 50 = 150, truncated by toInt.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // 获取当前动画进度
        val progress = animation.animatedValue as Float

        // 计算当前动画进度的X和Y坐标。
        val x = startX + ((endX - startX) * progress).toInt()
        val y = startY + ((endY - startY) * progress).toInt()

        // 通过回调函数传出新的坐标。
        callback.invoke(x, y)
    }
}
