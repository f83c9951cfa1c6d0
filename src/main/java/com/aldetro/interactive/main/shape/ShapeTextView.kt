/*
 * A text view with the same XML-driven shape background and press-shrink behaviour as
 * ShapeLinearLayout, plus a gravity code that sets text alignment and an option to round the
 * corners from the measured height. The constructor reads attributes only when an AttributeSet is
 * given and keeps the built ShapeDrawable in a field. onMeasure changes that drawable's radius and
 * applies it again whenever the measured height changes. onTouchEvent starts the scale animations
 * and then defers to AppCompatTextView.
 */
package com.aldetro.interactive.main.shape

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import app.res.StyleableRes
import shape.AnimationListener
import shape.ShapeDrawable

class ShapeTextView : AppCompatTextView {

    companion object {
        const val defaultValue = 0
    }

    /**
     * Holds the constructor's context; onMeasure reads the display density from it.
     */
    private val context: Context
    /**
     * Alignment code read from XML in the constructor; codes 0 to 4 map to gravities.
     */
    private var gravity = 0
    /**
     * Height from the last measure pass, compared on each pass so that the corner radius is
     * recomputed only when it changes.
     */
    var lastMeasuredHeight = 0
    var autoRadius = false
    /**
     * Stays 0 when no AttributeSet is given; onTouchEvent then turns it into 1, and no animation
     * runs.
     */
    var scale = 0f
    var shapeType = 0
    @JvmField
    var solidColor = 0
    var cornersRadius = 0f
    var cornersTopLeftRadius = 0f
    var cornersTopRightRadius = 0f
    var cornersBottomLeftRadius = 0f
    var cornersBottomRightRadius = 0f
    var strokeWidth = 0
    var strokeColor = 0
    var strokeDashWidth = 0f
    var strokeDashGap = 0f
    var sizeWidth = 0
    var sizeHeight = 0
    var gradientAngle = 0
    var gradientCenterX = 0
    var gradientCenterY = 0
    var gradientStartColor = 0
    var gradientCenterColor = 0
    var gradientEndColor = 0
    var gradientType = 0
    var gradientUseLevel = false
    private val shapeDrawable: ShapeDrawable

    constructor(mContext: Context, set: AttributeSet?) : this(mContext, set, 0)

    @SuppressLint("Recycle")
    constructor(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        mContext,
        attrs,
        defStyleAttr
    ) {
        context = mContext
        // With null attrs every field keeps its declared default, for example solidColor stays 0
        // rather than the XML default of -1.
        attrs?.let {
            mContext.obtainStyledAttributes(
                it,
                StyleableRes.ShapeTextView,
                0,
                0
            ).apply {
                gravity = getInt(StyleableRes.ShapeTextView_gravity_s, 0)
                autoRadius = getBoolean(StyleableRes.ShapeTextView_isAutoRadius, false)
                // The attribute default is 1, unlike the field's initial value of 0.
                scale = getFloat(StyleableRes.ShapeTextView_scaleValue, 1f)
                shapeType = getInt(StyleableRes.ShapeTextView_shapeType, 0)
                solidColor = getColor(StyleableRes.ShapeTextView_solidColor, -1)
                val selectorPressedColor =
                    getColor(StyleableRes.ShapeTextView_selectorPressedColor, 536870912)
                val selectorDisableColor =
                    getColor(StyleableRes.ShapeTextView_selectorDisableColor, 536870912)
                val selectorNormalColor =
                    getColor(StyleableRes.ShapeTextView_selectorNormalColor, 536870912)
                cornersRadius =
                    getDimensionPixelSize(StyleableRes.ShapeTextView_cornersRadius, 0).toFloat()
                cornersTopLeftRadius =
                    getDimensionPixelSize(StyleableRes.ShapeTextView_cornersTopLeftRadius, 0).toFloat()
                cornersTopRightRadius =
                    getDimensionPixelSize(StyleableRes.ShapeTextView_cornersTopRightRadius, 0).toFloat()
                cornersBottomLeftRadius =
                    getDimensionPixelSize(StyleableRes.ShapeTextView_cornersBottomLeftRadius, 0).toFloat()
                cornersBottomRightRadius =
                    getDimensionPixelSize(StyleableRes.ShapeTextView_cornersBottomRightRadius, 0).toFloat()
                strokeWidth = getDimensionPixelSize(StyleableRes.ShapeTextView_strokeWidth, 0)
                strokeDashWidth = getDimensionPixelSize(StyleableRes.ShapeTextView_strokeDashWidth, 0).toFloat()
                strokeDashGap = getDimensionPixelSize(StyleableRes.ShapeTextView_strokeDashGap, 0).toFloat()
                strokeColor = getColor(StyleableRes.ShapeTextView_strokeColor, -1)
                sizeWidth = getDimensionPixelSize(StyleableRes.ShapeTextView_sizeWidth_s, 0)
                // The fallback evaluates to (0 × density + 0.5).toInt() = 0 px for any density.
                sizeHeight = getDimensionPixelSize(
                    StyleableRes.ShapeTextView_sizeHeight_s,
                    (0f * mContext.resources.displayMetrics.density + 0.5f).toInt()
                )
                // The angle is truncated to an int and becomes -1 when the attribute is absent.
                gradientAngle =
                    getFloat(StyleableRes.ShapeTextView_gradientAngle, -1f).toInt()
                gradientCenterX =
                    getDimensionPixelSize(StyleableRes.ShapeTextView_gradientCenterX, 0)
                gradientCenterY =
                    getDimensionPixelSize(StyleableRes.ShapeTextView_gradientCenterY, 0)
                getDimensionPixelSize(StyleableRes.ShapeTextView_gradientGradientRadius, 0)
                gradientStartColor =
                    getColor(StyleableRes.ShapeTextView_gradientStartColor, -1)
                gradientCenterColor =
                    getColor(StyleableRes.ShapeTextView_gradientCenterColor, -1)
                gradientEndColor =
                    getColor(StyleableRes.ShapeTextView_gradientEndColor, -1)
                gradientType =
                    getInt(StyleableRes.ShapeTextView_gradientType, GradientDrawable.LINEAR_GRADIENT)
                gradientUseLevel = getBoolean(StyleableRes.ShapeTextView_gradientUseLevel, false)
                getBoolean(StyleableRes.ShapeTextView_useSelector, false)
                recycle()
            }
        }
        // It is kept as a field, unlike in ShapeLinearLayout, because onMeasure changes its radius
        // later.
        shapeDrawable = ShapeDrawable().apply {
            shapeType = this@ShapeTextView.shapeType
            cornersRadius = this@ShapeTextView.cornersRadius
            cornersTopLeftRadius = this@ShapeTextView.cornersTopLeftRadius
            cornersTopRightRadius = this@ShapeTextView.cornersTopRightRadius
            cornersBottomRightRadius = this@ShapeTextView.cornersBottomRightRadius
            cornersBottomLeftRadius = this@ShapeTextView.cornersBottomLeftRadius
            solidColor = this@ShapeTextView.solidColor
            strokeColor = this@ShapeTextView.strokeColor
            strokeWidth = this@ShapeTextView.strokeWidth
            strokeDashWidth = this@ShapeTextView.strokeDashWidth
            strokeDashGap = this@ShapeTextView.strokeDashGap
            sizeWidth = this@ShapeTextView.sizeWidth
            sizeHeight = this@ShapeTextView.sizeHeight
            gradientType = this@ShapeTextView.gradientType
            gradientAngle = this@ShapeTextView.gradientAngle
            gradientUseLevel = this@ShapeTextView.gradientUseLevel
            gradientCenterX = this@ShapeTextView.gradientCenterX
            gradientCenterY = this@ShapeTextView.gradientCenterY
            gradientStartColor = this@ShapeTextView.gradientStartColor
            gradientCenterColor = this@ShapeTextView.gradientCenterColor
            gradientEndColor = this@ShapeTextView.gradientEndColor
            applyTo(this@ShapeTextView)
        }

        //设置文字的对齐方式
        when (gravity) {
            0 -> setGravity(Gravity.CENTER)
            1 -> setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
            2 -> setGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
            3 -> setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
            4 -> setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        }
    }

    @SuppressLint("DrawAllocation")
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height comes from the spec size, not the measured height, so it is the parent's
        // bound rather than the text's own height.
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val isChanged = lastMeasuredHeight != height
        lastMeasuredHeight = height
        //设置圆角
        if (autoRadius && isChanged) {
            //自动计算控件高度的一半，最为圆角的半径
            val radius = lastMeasuredHeight / 2.0f
            // The radius is half the height, multiplied by density and rounded: a height of 100
            // with density 3 gives 50, then (50 × 3 + 0.5).toInt() = 150.
            shapeDrawable.cornersRadius = (radius * context.resources.displayMetrics.density + 0.5f).toInt().toFloat()
            // Reapplying the drawable puts the new radius on the view, and invalidate() requests a
            // redraw.
            shapeDrawable.applyTo(this@ShapeTextView)
            invalidate()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Out-of-range values, including the 0 left when no attributes were read, are written back
        // as 1, which disables the animation.
        if (scale <= 0 || scale > 1f) {
            scale = 1f
        }

        if (scale != 1f) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    //按下时，变小动画 1 -> scale
                    ValueAnimator.ofFloat(1f, scale).apply {
                        duration = 200
                        addUpdateListener(AnimationListener(1, this@ShapeTextView))
                        start()
                    }
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    //松开时，恢复动画 scale -> 1
                    ValueAnimator.ofFloat(scale, 1f).apply {
                        duration = 200
                        addUpdateListener(AnimationListener(1, this@ShapeTextView))
                        start()
                    }
                }

                else -> {}
            }
        }
        // The base handler still runs, so clicks and text handling work whether or not an
        // animation started.
        return super.onTouchEvent(event)
    }
}
