/*
 * Shows a bubble as an overlay window next to an anchor, and places it from the anchor's rect once
 * the view has been laid out. showBubble stores the bubble and anchor, then calls show. createView
 * builds an invisible BubbleView and posts updateArrowPosition. That method picks an arrow side
 * from the anchor's edge location or from the free space around the rect, clamps x to the screen
 * and moves the window. arrowX and arrowY are shared state: getOffset returns them, so a new
 * window is first added at the last computed spot. hide detaches the animation listener and any
 * pending runnable before the base class removes the window.
 */
package com.aldetro.interactive.pendant.manager

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import app.pendant3.ScreenHolder
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.bean.pendant.Bubble
import com.aldetro.interactive.pendant.manager.MenuWindow.Companion.EDGE_BOTTOM
import com.aldetro.interactive.pendant.manager.MenuWindow.Companion.EDGE_LEFT
import com.aldetro.interactive.pendant.manager.MenuWindow.Companion.EDGE_LEFT_BOTTOM
import com.aldetro.interactive.pendant.manager.MenuWindow.Companion.EDGE_RIGHT
import com.aldetro.interactive.pendant.manager.MenuWindow.Companion.EDGE_RIGHT_BOTTOM
import com.aldetro.interactive.pendant.widget.BubbleView
import platform.PlatformApiProvider2

class BubbleWindow(
    context: Context,
    private val callback: (() -> Unit)?
) : FloatingWindow(context) {
    /**
     * Window coordinates for the bubble's top-left, derived from the anchor rect. They stay 0
     * until the first updateArrowPosition runs, and getOffset reads them back.
     */
    private var arrowX: Int = 0
    private var arrowY: Int = 0

    /**
     * Both are set by showBubble before show, so createView and the posted update can read them.
     */
    var anchor: ScreenHolder? = null
    var bubble: Bubble? = null

    override fun createView(): View {
        return BubbleView(context).apply {
            visibility = View.INVISIBLE
            // Reads the window's bubble field, so that field must be assigned before show creates
            // the view.
            setBubble(this@BubbleWindow.bubble)
            // The callback fires when the view's animation ends; hide sets this listener to null
            // before stopping the animation.
            setOnAnimationEndListener { callback?.invoke() }
            // Deferred to after attach and layout, because width and height are 0 until the view
            // is measured; positioning earlier would use a zero-sized bubble.
            post {
                updateArrowPosition()
            }
        }
    }

    /**
     * Stores the bubble's top-left in arrowX and arrowY, relative to the anchor rect, and moves the
     * window there. This needs the view, the anchor and its currentRect; if any is null, nothing
     * changes.
     */
    fun updateArrowPosition() {
        getBubbleView()?.let { bubbleView ->
            anchor?.let { edge ->
                edge.currentRect?.let { rect ->
                    val targetPosition = edge.edgeLocation
                    val screenWidth = edge.displaySize.x
                    val arrowWidth = bubbleView.width
                    val arrowHeight = bubbleView.height
                    // Aligns the bubble's vertical center with the rect's center. With rect.top
                    // 100, height 60 and bubble height 40, this gives 100 + 30 - 20 = 110.
                    val arrowVerticalCenter = rect.top + rect.height() / 2 - arrowHeight / 2
                    var arrowPosition: BubbleView.ArrowPosition? = null
                    // Used as spacing beside or above the rect in the space-based branch. In the
                    // two bottom-corner cases it lifts the bubble.
                    val gap = GlobalConfigManager.dpToPx(8)

                    // The five named locations get a fixed arrow side. Any other value, such as
                    // EDGE_TOP, falls to the space-based choice in else.
                    when (targetPosition) {
                        //非边缘的箭头位置
                        EDGE_LEFT_BOTTOM -> {
                            arrowPosition = BubbleView.ArrowPosition.LEFT
                            // A LEFT arrow starts the bubble at the rect's horizontal center and
                            // extends it rightward. A rect at left 0 with width 120 gives x = 60.
                            arrowX = (rect.left + rect.width() / 2f).toInt()
                            arrowY = arrowVerticalCenter - gap
                        }

                        EDGE_RIGHT_BOTTOM -> {
                            arrowPosition = BubbleView.ArrowPosition.RIGHT
                            // A RIGHT arrow ends the bubble at the rect's center. A center of 900
                            // with a bubble width of 200 gives x = 700.
                            arrowX = (rect.left + rect.width() / 2f).toInt() - arrowWidth
                            arrowY = arrowVerticalCenter - gap
                        }

                        EDGE_BOTTOM -> {
                            arrowPosition = BubbleView.ArrowPosition.BOTTOM
                            arrowX =
                                (rect.left + rect.width() / 2f).toInt() - arrowWidth / 2
                            // Centered horizontally on the rect, with the bubble's bottom edge
                            // dpToPx(53) above rect.bottom.
                            arrowY = rect.bottom - arrowHeight - GlobalConfigManager.dpToPx(53)
                        }

                        EDGE_RIGHT -> {
                            arrowPosition = BubbleView.ArrowPosition.RIGHT
                            arrowX =
                                (rect.left + rect.width() / 2f).toInt() - arrowWidth
                            arrowY = arrowVerticalCenter
                        }

                        EDGE_LEFT -> {
                            arrowPosition = BubbleView.ArrowPosition.LEFT
                            arrowX = (rect.left + rect.width() / 2f).toInt()
                            arrowY = arrowVerticalCenter
                        }

                        //边缘的箭头位置
                        else -> {
                            // Prefers the left side when the bubble fits in rect.left minus gap.
                            // For example, left 300, gap 24 and width 250 give 276 > 250, so x =
                            // 26. Otherwise it tries the right side if that stays inside
                            // screenWidth. Otherwise it centers horizontally and goes above or
                            // below.
                            if (rect.left - gap > arrowWidth) {
                                arrowPosition = BubbleView.ArrowPosition.RIGHT
                                arrowX = rect.left - gap - arrowWidth
                                arrowY = arrowVerticalCenter
                            } else if (rect.right + gap + arrowWidth < screenWidth) {
                                arrowPosition = BubbleView.ArrowPosition.LEFT
                                arrowX = rect.right + gap

                                arrowY = arrowVerticalCenter
                            } else {
                                arrowX = (rect.width() / 2f + rect.left - arrowWidth / 2).toInt()
                                // Above the rect when there is room, else below it: rect.top +
                                // height is rect.bottom, plus the gap.
                                if (rect.top - gap > arrowHeight) {
                                    arrowPosition = BubbleView.ArrowPosition.BOTTOM
                                    arrowY = rect.top - gap - arrowHeight
                                } else {
                                    arrowPosition = BubbleView.ArrowPosition.TOP
                                    arrowY = rect.top + rect.height() + gap
                                }
                            }
                        }
                    }
                    bubbleView.setArrowPosition(arrowPosition)
                    // Logs x before the clamping below, so logged and applied values can differ.
                    WebInsetsHelper.logInfo(
                        PlatformApiProvider2.tagPrefix,
                        tag,
                        "targetRect$rect, targetPosition:$targetPosition, x:$arrowX, viewWidth:$arrowWidth"
                    )
                    // Only x is clamped. For screenWidth 1080 and width 300, an x of 900 becomes
                    // 780. A bubble wider than the screen ends with a negative x.
                    if (arrowX < 0) {
                        arrowX = 0
                    }
                    if (arrowX + arrowWidth > screenWidth) {
                        arrowX = screenWidth - arrowWidth
                    }
                    // show() placed the window at getOffset before the view was laid out (0,0 for
                    // a new window), so the computed top-left is applied here, as MenuWindow does.
                    updatePosition(arrowX, arrowY)
                }
            }
        }


    }

    /**
     * Wrap-content lets the overlay take the BubbleView's measured size, which updateArrowPosition
     * then reads.
     */
    override fun getWidth() = ViewGroup.LayoutParams.WRAP_CONTENT
    override fun getHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getOffset(): Point {
        return Point(arrowX, arrowY)
    }

    /**
     * super.show adds nothing if a view already exists or overlay permission is missing. A window
     * already on screen is attached, so it only gets the new bubble and a posted reposition. A
     * window just added is normally not yet attached, so it starts its animation, and the update
     * posted in createView places it. With no view at all, both calls do nothing.
     */
    fun showBubble(bubble: Bubble, anchor: ScreenHolder) {
        this.anchor = anchor
        this.bubble = bubble
        super.show()
        if (getBubbleView()?.isAttachedToWindow == true) {
            getBubbleView()?.setBubble(this.bubble)
            view?.post {
                updateArrowPosition()
            }
        } else {
            getBubbleView()?.playAnimation()
        }
    }

    /**
     * The end listener is cleared first, so stopping the animation does not reach callback. The
     * pending runnable is removed from mainHandler before the base removes the window.
     */
    override fun hide() {
        getBubbleView()?.setOnAnimationEndListener(null)
        getBubbleView()?.let { bubbleView ->
            bubbleView.pendingRunnable?.let { runnable ->
                bubbleView.mainHandler.removeCallbacks(runnable)
                bubbleView.pendingRunnable = null
            }
            bubbleView.stopAnimation()
            bubbleView.animatedDrawable = null
        }
        super.hide()
    }

    /**
     * Null before the first successful show and after hide.
     */
    fun getBubbleView(): BubbleView? {
        return view as? BubbleView
    }
}
