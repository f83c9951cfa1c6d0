/*
 * Builds a horizontal title bar in code: a 40dp icon and then a title that takes all remaining
 * width, vertically centred, at least 52dp tall.
 */
package com.aldetro.interactive.common.base

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import platform.PlatformApiProvider2.Companion.dpToPx

class TitleBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val iconView: ImageView
    val titleView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dpToPx(52)
        iconView = ImageView(context).apply {
            layoutParams = LayoutParams(dpToPx(40), dpToPx(40)).apply {
                leftMargin = dpToPx(8)
            }
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        titleView = TextView(context).apply {
            // Zero width with weight 1 fills whatever is left. Example: on a 360dp bar the title
            // gets 360 − 8 − 40 − 8 = 304dp.
            layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                leftMargin = dpToPx(8)
            }
            textSize = 18f
            setTextColor(Color.parseColor("#E5000000"))
            // Weight 500 selects a medium weight on the current family, not italic.
            typeface = Typeface.create(typeface, 500, false)
            // The sample text appears only in the layout editor preview.
            if (isInEditMode) {
                text = "我是标题"
            }
        }
        addView(iconView)
        addView(titleView)
    }
}
