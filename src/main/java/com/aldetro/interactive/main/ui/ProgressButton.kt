/*
 * Draws a rounded bar whose left part is filled in proportion to progress, with centered text.
 * Setting progress or text triggers a redraw. The text is drawn twice under complementary clips,
 * so the part over the fill is white and the rest uses the fill color. Both color variants show
 * correctly at any fill width, even when the fill splits a glyph.
 */
package com.aldetro.interactive.main.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withClip
import res.R

/**
 * 自定义带进度样式的按钮
 */
class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 进度相关参数
    var progress: Float = 0f
        set(value) {
            // Clamps to the 0–100 percent range, so 150 becomes 100 and -5 becomes 0.
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    var text: String = ""
        set(value) {
            field = value
            invalidate()
        }

    // 画笔
    private val backgroundPaint: Paint
    private val progressPaint: Paint
    private val textPaint: Paint

    // 存储颜色
    private val progressColor: Int = context.getColor(R.color.progress_second_bg)
    /**
     * Both colors are resolved once at construction, so later resource or theme changes are not
     * picked up by an existing view.
     */
    private val backgroundColor: Int = context.getColor(R.color.progress_bg)

    // 矩形
    private val rect = RectF()

    // 圆角
    private val cornerRadius = context.resources.getDimension(R.dimen.progress_button_corner_radius)

    init {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = progressColor
            style = Paint.Style.FILL
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor
            style = Paint.Style.FILL
        }

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            textSize = context.resources.getDimension(R.dimen.progress_text_size)
            // Medium sans-serif weight with normal style.
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())

        // For example, a width of 200 and progress 37.5 give a 75-pixel fill.
        val progressWidth = width * progress / 100f

        // 圆角矩形背景
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint)

        //进度宽度
        canvas.withClip(
            0f, 0f, progressWidth, height.toFloat()
        ) {
            // Clipping the full rounded rect keeps the fill's left corners rounded and leaves its
            // right edge straight.
            drawRoundRect(rect, cornerRadius, cornerRadius, progressPaint)
        }


        // 绘制文本（在整个按钮背景上，居中显示）
        val centerX = width / 2f
        // ascent is negative, so this centers the glyph box vertically. For example, with height
        // 100, ascent -30 and descent 8, the result is 50 + 11 = 61.
        val centerY = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2

        canvas.withClip(
            progressWidth, 0f, width.toFloat(), height.toFloat()
        ) {
            // Text outside the fill uses the fill color so it stays readable on the background.
            textPaint.color = progressColor
            drawText(text, centerX, centerY, textPaint)
        }

        canvas.withClip(
            0f, 0f, progressWidth, height.toFloat()
        ) {
            // Text over the fill is white. Each pass sets its own color, so the two passes do not
            // depend on each other's order.
            textPaint.color = Color.WHITE
            drawText(text, centerX, centerY, textPaint)

        }
    }
}
