/*
 * Keeps the bubble's look and timing in one view: onDraw paints a white rounded box plus an
 * optional triangle, and applyPadding insets the text by the arrow size on the same side so the
 * text never lies over the arrow. playAnimation, hide and onDetachedFromWindow share one cleanup
 * order: first the posted fade-out is removed from mainHandler, then stopAnimation runs.
 * stopAnimation detaches the animator's listener before cancelling it, so a cancelled fade never
 * reports an end. The fade-out runnable is always posted to the main looper.
 */
package com.aldetro.interactive.pendant.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.TextView
import com.aldetro.interactive.bean.pendant.Bubble

/**
 * The pet's speech bubble: a rounded box with the bubble text and a small arrow on the side that
 * points at the pet. playAnimation pops it in, keeps it for the bubble's duration and fades it out,
 * then reports the end to the listener.
 */
class BubbleView(context: Context) : FrameLayout(context) {

    /**
     * Side of the view that the arrow sits on; the box is shrunk by arrowSize on that side to make
     * room for it.
     */
    enum class ArrowPosition { LEFT, TOP, RIGHT, BOTTOM }

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /** The pending fade-out, posted on [mainHandler] while the bubble is showing. */
    @JvmField
    var pendingRunnable: Runnable? = null

    /** An animated background (if one is set) that runs while the bubble shows. */
    @JvmField
    var animatedDrawable: Animatable? = null

    private var arrowPosition: ArrowPosition? = null
    private var bubble: Bubble? = null
    private var onAnimationEnd: (() -> Unit)? = null
    /**
     * The pop-in or fade-out animator last started, kept so stopAnimation can detach its listener
     * and cancel it.
     */
    private var runningAnimator: ViewPropertyAnimator? = null

    /**
     * In pixels, this is both the depth the box is inset and half the width of the arrow's base;
     * at density 2.0 it is 16 px, so the base spans 32 px.
     */
    private val arrowSize = dp(8f)
    private val cornerRadius = dp(12f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val boxRect = RectF()
    private val path = Path()

    private val textView = TextView(context).apply {
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        gravity = Gravity.CENTER
        // Caps the text at 200 dp so long bubble texts wrap instead of widening the box.
        maxWidth = dp(200f).toInt()
    }

    init {
        // A FrameLayout skips onDraw by default; without this the box and arrow would never be
        // painted.
        setWillNotDraw(false)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // No arrow is set yet, so each side gets the plain 10 dp.
        applyPadding()
    }

    fun setBubble(bubble: Bubble?) {
        this.bubble = bubble
        // A null bubble clears the text.
        textView.text = bubble?.text ?: ""
    }

    fun setOnAnimationEndListener(listener: (() -> Unit)?) {
        onAnimationEnd = listener
    }

    /** A null position draws the box without an arrow. */
    fun setArrowPosition(position: ArrowPosition?) {
        arrowPosition = position
        applyPadding()
        invalidate()
    }

    /**
     * Pops the bubble in, then after the bubble's duration in seconds (3 s when it gives none) fades it out
     * and calls the end listener.
     */
    fun playAnimation() {
        // Drops a fade-out still waiting from an earlier play, so replaying restarts the timer
        // rather than hiding the bubble early.
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = null
        // Also stops the animated drawable, which is started again just below.
        stopAnimation()
        visibility = VISIBLE
        // Start state of the pop-in: transparent and at 60 % size, growing to full size over 200
        // ms.
        alpha = 0f
        scaleX = 0.6f
        scaleY = 0.6f
        animatedDrawable?.start()
        // View.animate() hands back the same animator each time, so the fade-out's listener would
        // otherwise stay attached and hide the bubble when the pop-in ends.
        runningAnimator = animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200L).setListener(null).also { it.start() }
        // The duration is in seconds; 5 gives 5000 ms, while null, 0 or a negative value gives
        // DEFAULT_DURATION.
        val showTime = bubble?.duration?.takeIf { it > 0 }?.let { it * 1000L } ?: DEFAULT_DURATION
        val runnable = Runnable {
            // Cleared first, so a hide or replay during the fade does not try to remove a runnable
            // that has already run.
            pendingRunnable = null
            runningAnimator = animate().alpha(0f).setDuration(200L).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // INVISIBLE keeps the bubble's layout space, unlike hide, which uses GONE.
                    visibility = INVISIBLE
                    onAnimationEnd?.invoke()
                }
            }).also { it.start() }
        }
        pendingRunnable = runnable
        mainHandler.postDelayed(runnable, showTime)
    }

    fun stopAnimation() {
        runningAnimator?.setListener(null)
        runningAnimator?.cancel()
        runningAnimator = null
        animatedDrawable?.stop()
    }

    /** Hides the bubble at once, without the fade-out and without calling the end listener. */
    fun hide() {
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = null
        stopAnimation()
        visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // The box starts as the whole view and is then inset on the arrow's side.
        boxRect.set(0f, 0f, w, h)
        when (arrowPosition) {
            ArrowPosition.LEFT -> boxRect.left += arrowSize
            ArrowPosition.RIGHT -> boxRect.right -= arrowSize
            ArrowPosition.TOP -> boxRect.top += arrowSize
            ArrowPosition.BOTTOM -> boxRect.bottom -= arrowSize
            null -> {}
        }
        path.reset()
        // The rounded box and the triangle below are two subpaths of one path, filled together in
        // a single drawPath.
        path.addRoundRect(boxRect, cornerRadius, cornerRadius, Path.Direction.CW)
        val cx = w / 2f
        val cy = h / 2f
        // The tip is centred on its side; for LEFT with h = 100 and arrowSize = 16, the base runs
        // from (16, 34) to (16, 66) and the tip is at (0, 50).
        when (arrowPosition) {
            ArrowPosition.LEFT -> {
                path.moveTo(boxRect.left, cy - arrowSize)
                path.lineTo(0f, cy)
                path.lineTo(boxRect.left, cy + arrowSize)
            }
            ArrowPosition.RIGHT -> {
                path.moveTo(boxRect.right, cy - arrowSize)
                path.lineTo(w, cy)
                path.lineTo(boxRect.right, cy + arrowSize)
            }
            ArrowPosition.TOP -> {
                path.moveTo(cx - arrowSize, boxRect.top)
                path.lineTo(cx, 0f)
                path.lineTo(cx + arrowSize, boxRect.top)
            }
            ArrowPosition.BOTTOM -> {
                path.moveTo(cx - arrowSize, boxRect.bottom)
                path.lineTo(cx, h)
                path.lineTo(cx + arrowSize, boxRect.bottom)
            }
            null -> {}
        }
        path.close()
        // The children, here the text, are drawn after onDraw, so the text lands on top of the
        // box.
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }

    override fun onDetachedFromWindow() {
        // Stops a pending fade-out from running on a detached view and calling the end listener
        // afterwards.
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = null
        stopAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * Each side gets 10 dp, plus arrowSize on the arrow's side; at density 2.0 with LEFT, that is
     * left 36 px and 20 px on the other sides.
     */
    private fun applyPadding() {
        val base = dp(10f).toInt()
        val extra = arrowSize.toInt()
        setPadding(
            base + if (arrowPosition == ArrowPosition.LEFT) extra else 0,
            base + if (arrowPosition == ArrowPosition.TOP) extra else 0,
            base + if (arrowPosition == ArrowPosition.RIGHT) extra else 0,
            base + if (arrowPosition == ArrowPosition.BOTTOM) extra else 0
        )
    }

    /**
     * Converts dp to pixels with the display density; the result stays a float.
     */
    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    companion object {
        // Milliseconds, used when the bubble gives no positive duration.
        private const val DEFAULT_DURATION = 3000L
    }
}
