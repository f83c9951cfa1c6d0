/*
 * Tracks the real display size and classifies a rect by which screen-edge zone it overlaps. The
 * zones are thin left, right, top and bottom strips, plus two corner zones inside the bottom
 * strip. Each strip getter rebuilds its cached Rect from displaySize on every call, so results
 * follow the last refreshDisplaySize, which also runs at construction. updateEdgeLocation checks
 * the zones in a fixed order and stores the first match as a string in edgeLocation.
 */
package app.pendant3

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.WindowManager
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import platform.PlatformApiProvider2

/**
 * 屏幕管理类
 * 用于管理屏幕边缘区域检测和布局计算
 */
class ScreenHolder(private val context: Context) {
    // 屏幕显示尺寸对象
    val displaySize: Point = Point()

    // 当前矩形区域对象
    var currentRect: Rect? = null

    // 当前边缘位置标识
    var edgeLocation: String = "not_in_edge"

    /**
     * Resolved on first use, which is the refreshDisplaySize call in init.
     */
    private val windowManagerLazy = lazy {
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * These Rects are reused by the getters, so a Rect returned earlier changes on the next call
     * to the same getter.
     */
    private val topRect: Rect = Rect()
    private val leftRect: Rect = Rect()
    private val rightRect: Rect = Rect()
    private val bottomRect: Rect = Rect()
    private val leftBottomRect: Rect = Rect()
    private val rightBottomRect: Rect = Rect()

    init {
        refreshDisplaySize()
    }

    /**
     * Rect.intersect shrinks the cached zone to the overlap when it succeeds, which does no harm
     * because each getter rewrites its Rect first. The check order settles ties: top beats every
     * other zone, and corners beat the plain bottom strip they lie in. "right_bottom" means the
     * rect touches both the right strip and its corner, while "bottom_right" means it touches only
     * the corner. The overlap must be strict, so a rect that only touches a border does not count.
     */
    fun updateEdgeLocation(rect: Rect) {
        edgeLocation =
            if (getTopRect().intersect(rect)) "top"
            else if (getRightRect().intersect(rect)) if (getRightBottomRect()
                    .intersect(rect)
            ) "right_bottom"
            else "right"
            else if (getRightBottomRect().intersect(rect)) "bottom_right"
            else if (getLeftRect().intersect(rect)) if (getLeftBottomRect()
                    .intersect(rect)
            ) "left_bottom"
            else "left"
            else if (getLeftBottomRect().intersect(rect)) "bottom_left"
            else if (getBottomRect().intersect(rect)) "bottom"
            else "not_in_edge"
    }

    /**
     * Corner zone inside the bottom strip, starting EDGE_WIDTH from the left. For example, with
     * EDGE_WIDTH 72 and CORNER_SIZE 192 it spans x 72 to 264.
     */
    fun getLeftBottomRect(): Rect {
        leftBottomRect.set(
            EDGE_WIDTH,
            getBottomRect().top,
            CORNER_SIZE + EDGE_WIDTH,
            getBottomRect().bottom
        )
        return leftBottomRect
    }

    fun getBottomRect(): Rect {
        bottomRect.set(0, displaySize.y - EDGE_HEIGHT, displaySize.x, displaySize.y)
        return bottomRect
    }

    fun getRightBottomRect(): Rect {
        // Mirror of the left corner, ending EDGE_WIDTH before the right border.
        rightBottomRect.set(
            displaySize.x - EDGE_WIDTH - CORNER_SIZE,
            getBottomRect().top,
            displaySize.x - EDGE_WIDTH,
            getBottomRect().bottom
        )
        return rightBottomRect
    }

    fun getLeftRect(): Rect {
        // Stops EDGE_HEIGHT short of both ends, so it never overlaps the top or bottom strip.
        leftRect.set(
            0,
            EDGE_HEIGHT,
            EDGE_WIDTH,
            displaySize.y - EDGE_HEIGHT
        )
        return leftRect
    }

    fun getRightRect(): Rect {
        rightRect.set(
            displaySize.x - EDGE_WIDTH,
            EDGE_HEIGHT,
            displaySize.x,
            displaySize.y - EDGE_HEIGHT
        )
        return rightRect
    }


    /**
     * The whole display, system bars included, as measured by the last refreshDisplaySize.
     */
    fun getScreenRect(): Rect = Rect(0, 0, displaySize.x, displaySize.y)

    fun getStatusBarHeight(): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // If the platform defines no such dimen, the id is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        return resources.getDimensionPixelSize(resourceId)
    }

    fun getTopRect(): Rect {
        // Extends above y 0 by the status bar height, so a rect placed partly above the screen
        // still counts as top.
        topRect.set(0, -getStatusBarHeight(), displaySize.x, EDGE_HEIGHT)
        return topRect
    }

    /**
     * 刷新屏幕数据
     */
    fun refreshDisplaySize() {
        // getRealSize writes into the existing Point rather than replacing it.
        windowManagerLazy.value.getDefaultDisplay().getRealSize(this.displaySize)
        WebInsetsHelper.logInfo(
            PlatformApiProvider2.tagPrefix,
            "ScreenHolder",
            "refreshRealDisplayPoint:$" + this.displaySize
        )
    }


    /**
     * These values are computed once, when the companion is initialised, and not on each
     * refreshDisplaySize.
     */
    companion object {
        /**
         * 左右边缘区域的宽度
         */
        private val EDGE_WIDTH = GlobalConfigManager.dpToPx(24)

        /**
         * 上下边缘区域的高度
         */
        private val EDGE_HEIGHT = GlobalConfigManager.dpToPx(42)

        /**
         * 下边缘左右角落区域的尺寸
         */
        private val CORNER_SIZE = GlobalConfigManager.dpToPx(64)

        /**
         * Gap kept between a menu placed at the bottom and the screen bottom (20dp).
         */
        @JvmField
        val BOTTOM_PADDING = GlobalConfigManager.dpToPx(20)
    }
}
