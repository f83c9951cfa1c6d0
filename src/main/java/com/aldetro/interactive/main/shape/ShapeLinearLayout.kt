/*
 * A LinearLayout that draws its own background from XML shape attributes, can tie its height to
 * its width, and shrinks while pressed. The constructor reads the styled attributes into public
 * fields, copies them into a ShapeDrawable and applies it once, so changing the fields later does
 * not redraw the background on its own. onMeasure uses ratio after the normal measure pass.
 * onTouchEvent uses scale to start press and release animations before handing the event to
 * LinearLayout.
 */
package com.aldetro.interactive.main.shape

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import app.res.StyleableRes
import shape.AnimationListener
import shape.ShapeDrawable

class ShapeLinearLayout : LinearLayout {
    /**
     * With ratio 2, a 400 px wide layout is measured 200 px tall.
     */
    var ratio: Float = 0f//宽高比例关系，默认0不处理，>0时 高=宽/ratio
    /**
     * onTouchEvent resets values at or below 0, or above 1, to 1, which turns the effect off.
     */
    var scale: Float = 1f//按压时缩放，0-1之间，0不缩放
    var shapeType = 0
    @JvmField
    var solidColor = 0
    var cornersRadius = 0f
    var cornersTopLeftRadius = 0f
    var cornersTopRightRadius = 0f
    var cornersBottomLeftRadius = 0f
    var cornersBottomRightRadius = 0f
    var strokeWidth = 0
    var strokeDashWidth = 0f
    var strokeDashGap = 0f
    var strokeColor = 0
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

    companion object {
        const val defaultValue = 0
    }

    /**
     * This is the inflation entry point; it passes 0 as the default style attribute.
     */
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    @SuppressLint("Recycle")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attributes missing from the XML fall back to the default given in each getter.
        context.obtainStyledAttributes(
            attrs,
            StyleableRes.ShapeLinearLayout,
            0,
            0
        ).apply {
            ratio = getFloat(StyleableRes.ShapeLinearLayout_shape_ratio_l, 0f)
            scale = getFloat(StyleableRes.ShapeLinearLayout_scaleValue_l, 1f)
            shapeType = getInt(StyleableRes.ShapeLinearLayout_shapeType_l, 0)
            solidColor = getColor(StyleableRes.ShapeLinearLayout_solidColor_l, 536870912)
            //使用Selector的颜色
            val pressedColor /*selectorPressedColor*/ =
                getColor(StyleableRes.ShapeLinearLayout_selectorPressedColor_l, 536870912)
            val disableColor /*selectorDisableColor*/ =
                getColor(StyleableRes.ShapeLinearLayout_selectorDisableColor_l, 536870912)
            val normalColor /*selectorNormalColor*/ =
                getColor(StyleableRes.ShapeLinearLayout_selectorNormalColor_l, 536870912)
            cornersRadius =
                getDimensionPixelSize(StyleableRes.ShapeLinearLayout_cornersRadius_l, 0)
                    .toFloat()
            cornersTopLeftRadius =
                getDimensionPixelSize(StyleableRes.ShapeLinearLayout_cornersTopLeftRadius_l, 0).toFloat()
            cornersTopRightRadius =
                getDimensionPixelSize(StyleableRes.ShapeLinearLayout_cornersTopRightRadius_l, 0).toFloat()
            cornersBottomLeftRadius =
                getDimensionPixelSize(StyleableRes.ShapeLinearLayout_cornersBottomLeftRadius_l, 0).toFloat()
            cornersBottomRightRadius =
                getDimensionPixelSize(StyleableRes.ShapeLinearLayout_cornersBottomRightRadius_l, 0).toFloat()
            strokeWidth = getDimensionPixelSize(StyleableRes.ShapeLinearLayout_strokeWidth_l, 0)
            strokeDashWidth = getDimensionPixelSize(StyleableRes.ShapeLinearLayout_strokeDashWidth_l, 0).toFloat()
            strokeDashGap = getDimensionPixelSize(StyleableRes.ShapeLinearLayout_strokeDashGap_l, 0).toFloat()
            strokeColor = getColor(StyleableRes.ShapeLinearLayout_strokeColor_l, 536870912)
            sizeWidth = getDimensionPixelSize(StyleableRes.ShapeLinearLayout_sizeWidth_s_l, 0)
            // The fallback evaluates to (0 × density + 0.5).toInt() = 0 px for any density.
            sizeHeight = getDimensionPixelSize(
                StyleableRes.ShapeLinearLayout_sizeHeight_s_l,
                (0f * context.resources.displayMetrics.density + 0.5f).toInt()
            )
            // The angle is read as a float and truncated to an int; when the attribute is absent
            // it becomes -1.
            gradientAngle = getFloat(StyleableRes.ShapeLinearLayout_gradientAngle_l, -1f).toInt()
            gradientCenterX = getDimensionPixelSize(StyleableRes.ShapeLinearLayout_gradientCenterX_l, 0)
            gradientCenterY = getDimensionPixelSize(StyleableRes.ShapeLinearLayout_gradientCenterY_l, 0)
            getDimensionPixelSize(StyleableRes.ShapeLinearLayout_gradientGradientRadius_l, 0)
            gradientStartColor = getColor(StyleableRes.ShapeLinearLayout_gradientStartColor_l, -1)
            gradientCenterColor = getColor(StyleableRes.ShapeLinearLayout_gradientCenterColor_l, -1)
            gradientEndColor = getColor(StyleableRes.ShapeLinearLayout_gradientEndColor_l, -1)
            gradientType = getInt(StyleableRes.ShapeLinearLayout_gradientType_l, GradientDrawable.LINEAR_GRADIENT)
            gradientUseLevel = getBoolean(StyleableRes.ShapeLinearLayout_gradientUseLevel_l, false)
            getBoolean(StyleableRes.ShapeLinearLayout_useSelector_l, false)
            // The TypedArray goes back to the framework here, so nothing may read from it after
            // this line.
            recycle()
        }

        // The drawable gets a one-time snapshot of the field values, and applyTo then attaches it
        // to this layout.
        ShapeDrawable().apply {
            shapeType = this@ShapeLinearLayout.shapeType
            cornersRadius = this@ShapeLinearLayout.cornersRadius
            cornersTopLeftRadius = this@ShapeLinearLayout.cornersTopLeftRadius
            cornersTopRightRadius = this@ShapeLinearLayout.cornersTopRightRadius
            cornersBottomRightRadius = this@ShapeLinearLayout.cornersBottomRightRadius
            cornersBottomLeftRadius = this@ShapeLinearLayout.cornersBottomLeftRadius
            solidColor = this@ShapeLinearLayout.solidColor
            strokeColor = this@ShapeLinearLayout.strokeColor
            strokeWidth = this@ShapeLinearLayout.strokeWidth
            strokeDashWidth = this@ShapeLinearLayout.strokeDashWidth
            strokeDashGap = this@ShapeLinearLayout.strokeDashGap
            sizeWidth = this@ShapeLinearLayout.sizeWidth
            sizeHeight = this@ShapeLinearLayout.sizeHeight
            gradientType = this@ShapeLinearLayout.gradientType
            gradientAngle = this@ShapeLinearLayout.gradientAngle
            gradientUseLevel = this@ShapeLinearLayout.gradientUseLevel
            gradientCenterX = this@ShapeLinearLayout.gradientCenterX
            gradientCenterY = this@ShapeLinearLayout.gradientCenterY
            gradientStartColor = this@ShapeLinearLayout.gradientStartColor
            gradientCenterColor = this@ShapeLinearLayout.gradientCenterColor
            gradientEndColor = this@ShapeLinearLayout.gradientEndColor
            applyTo(this@ShapeLinearLayout)
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base pass measures the children first, so the ratio branch only overrides this
        // layout's own final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //是否存在宽高比例
        if (ratio == 0f) {
            return
        }

        //设置布局宽高的比例
        val mWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The result truncates: width 301 with ratio 2 gives 150.
        val mHeight = (mWidth / ratio).toInt()
        setMeasuredDimension(mWidth, mHeight)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Out-of-range values are written back as 1, so the check below switches the animation off
        // from then on.
        if (scale <= 0 || scale > 1f) {
            scale = 1f
        }

        if (scale != 1f) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    //按下时，变小动画 1 -> scale
                    ValueAnimator.ofFloat(1f, scale).apply {
                        duration = 200
                        addUpdateListener(AnimationListener(0, this@ShapeLinearLayout))
                        start()
                    }
                }

                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    //松开时，恢复动画 scale -> 1
                    ValueAnimator.ofFloat(scale, 1f).apply {
                        duration = 200
                        addUpdateListener(AnimationListener(0, this@ShapeLinearLayout))
                        start()
                    }
                }

                else -> {}
            }
        }
        // The base handler still runs, so clicks and long presses work whether or not an animation
        // started.
        return super.onTouchEvent(event)
    }
}
