/*
 * Holds a shape view's attribute values. Each applyTo call builds a new GradientDrawable and sets
 * it as the view's background. Per-corner radii take precedence over the single radius, and a
 * complete gradient takes precedence over the solid color. A stroke and a size are added only when
 * their values are set.
 */
package shape

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * The look of a shape view (ShapeTextView, ShapeLinearLayout) as read from its attributes;
 * applyTo builds a GradientDrawable from it and makes it the view's background. A color of -1
 * and sizes or widths of 0 count as unset.
 */
class ShapeDrawable {
    /** GradientDrawable.RECTANGLE, OVAL, LINE or RING. */
    var shapeType = GradientDrawable.RECTANGLE
    var cornersRadius = 0f
    var cornersTopLeftRadius = 0f
    var cornersTopRightRadius = 0f
    var cornersBottomRightRadius = 0f
    var cornersBottomLeftRadius = 0f
    var solidColor = -1
    var strokeColor = -1
    var strokeWidth = 0
    var strokeDashWidth = 0f
    var strokeDashGap = 0f
    var sizeWidth = 0
    var sizeHeight = 0
    var gradientType = GradientDrawable.LINEAR_GRADIENT
    /** Degrees; -1 means no gradient. */
    var gradientAngle = -1
    var gradientUseLevel = false
    var gradientCenterX = 0
    var gradientCenterY = 0
    var gradientStartColor = -1
    var gradientCenterColor = -1
    var gradientEndColor = -1

    fun applyTo(view: View) {
        val drawable = GradientDrawable()
        drawable.shape = shapeType
        // If any single corner is above 0, the per-corner array is used and cornersRadius is
        // ignored. For example, a top-left radius of 8 with the others at 0 rounds only that
        // corner.
        val hasCorner = cornersTopLeftRadius > 0 || cornersTopRightRadius > 0 ||
            cornersBottomRightRadius > 0 || cornersBottomLeftRadius > 0
        if (hasCorner) {
            // The array holds an x and y radius for each corner, clockwise from top-left.
            drawable.cornerRadii = floatArrayOf(
                cornersTopLeftRadius, cornersTopLeftRadius,
                cornersTopRightRadius, cornersTopRightRadius,
                cornersBottomRightRadius, cornersBottomRightRadius,
                cornersBottomLeftRadius, cornersBottomLeftRadius
            )
        } else if (cornersRadius > 0) {
            drawable.cornerRadius = cornersRadius
        }
        // A gradient needs an angle, a start color and an end color. When it applies, solidColor
        // is skipped even if it is set. The center color is optional.
        if (gradientAngle != -1 && gradientStartColor != -1 && gradientEndColor != -1) {
            drawable.gradientType = gradientType
            drawable.useLevel = gradientUseLevel
            drawable.orientation = orientation(gradientAngle)
            drawable.colors = if (gradientCenterColor != -1) {
                intArrayOf(gradientStartColor, gradientCenterColor, gradientEndColor)
            } else {
                intArrayOf(gradientStartColor, gradientEndColor)
            }
            // When both center values are 0, the drawable keeps its default gradient center.
            if (gradientCenterX != 0 || gradientCenterY != 0) {
                drawable.setGradientCenter(gradientCenterX.toFloat(), gradientCenterY.toFloat())
            }
        } else if (solidColor != -1) {
            drawable.setColor(solidColor)
        }
        // A stroke needs both a width and a color. A dash width of 0 draws a continuous line.
        if (strokeWidth > 0 && strokeColor != -1) {
            drawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap)
        }
        // Both dimensions are passed even when only one is set, so the unset one goes in as 0.
        if (sizeWidth > 0 || sizeHeight > 0) {
            drawable.setSize(sizeWidth, sizeHeight)
        }
        view.background = drawable
    }

    /**
     * The angle is brought into 0..359 and then divided into 45-degree steps, rounding down. For
     * example, -90 becomes 270, which is step 6, giving TOP_BOTTOM. An angle of 100 is step 2,
     * giving BOTTOM_TOP. Angles from 315 to 359 fall to TL_BR.
     */
    private fun orientation(angle: Int): GradientDrawable.Orientation = when (((angle % 360) + 360) % 360 / 45) {
        0 -> GradientDrawable.Orientation.LEFT_RIGHT
        1 -> GradientDrawable.Orientation.BL_TR
        2 -> GradientDrawable.Orientation.BOTTOM_TOP
        3 -> GradientDrawable.Orientation.BR_TL
        4 -> GradientDrawable.Orientation.RIGHT_LEFT
        5 -> GradientDrawable.Orientation.TR_BL
        6 -> GradientDrawable.Orientation.TOP_BOTTOM
        else -> GradientDrawable.Orientation.TL_BR
    }
}
