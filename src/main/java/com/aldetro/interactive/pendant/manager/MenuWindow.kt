/*
 * Shows a circular menu of fixed MENU_SIZE as an overlay around a point. It chooses the arrow side
 * and popup direction from which screen edge that point lies near. showAtAnchor builds a rect
 * centered on the point and lets ScreenHolder classify it. It then shifts x or y for that edge and
 * the caller's location string, shows the window at 0,0 and moves it. Item clicks go to listener,
 * open and close events go to host, and closing also hides the window.
 */
package com.aldetro.interactive.pendant.manager

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import app.pendant3.MenuListener
import app.pendant3.MenuViewContainer
import app.pendant3.ScreenHolder
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import model.Edge

class MenuWindow(
    context: Context,
    internal val listener: MenuItemListener?,
    private val host: MenuListener?
) : FloatingWindow(context), MenuListener {
    /**
     * createView reads this, so showAtAnchor sets it before super.show. A window already shown
     * keeps the side it was created with.
     */
    private var arrowSide: Edge = Edge.Top.INSTANCE

    override fun createView(): View {
        return MenuViewContainer(
            arrowSide,
            context
        ).apply {
            // The container reports open and close through this window's MenuListener methods.
            animationCallback = this@MenuWindow
            onMenuItemClickListener = {
                listener?.onMenuItemClick(it)
            }
            layoutParams = this@MenuWindow.layoutParams
            layoutParams = this@MenuWindow.layoutParams
            expandMenu()
        }
    }

    override fun getWidth() = MENU_SIZE
    override fun getHeight() = MENU_SIZE
    /**
     * The real position is applied by updatePosition right after show.
     */
    override fun getOffset() = Point(0, 0)

    fun showAtAnchor(x: Int, y: Int, location: String) {
        // With MENU_SIZE 480 px, radius is 240. A point (100, 500) gives the rect (-140, 260, 340,
        // 740).
        val radius = MENU_SIZE / 2
        var menuX = x - radius
        var menuY = y - radius
        val rect = Rect(
            menuX, y - radius, menuX + MENU_SIZE, y + MENU_SIZE - radius
        )
        val screenHolder = ScreenHolder(context).apply {
            updateEdgeLocation(rect)
        }
        val edgeLocation = screenHolder.edgeLocation
        // The value 270 stays for EDGE_LEFT and EDGE_LEFT_BOTTOM, which never set rotate. The
        // other branches give 22.5, 135, 180 or 135, and 202.5.
        var rotate = 270f
        when (edgeLocation) {
            EDGE_TOP -> {
                arrowSide = Edge.Bottom.INSTANCE
                rotate = 22.5f
            }

            EDGE_LEFT -> {
                arrowSide = Edge.Right.INSTANCE
                // Compares the caller's location with the computed edge: the same value pushes the
                // menu 20dp outward, any other value pushes it 20dp inward.
                if (location == EDGE_LEFT) {
                    menuX -= GlobalConfigManager.dpToPx(20)
                } else {
                    menuX += GlobalConfigManager.dpToPx(20)
                }
            }

            EDGE_RIGHT -> {
                arrowSide = Edge.Left.INSTANCE
                rotate = 90 + 22.5f * 2
                if (location == EDGE_RIGHT) {
                    menuX += GlobalConfigManager.dpToPx(20)
                } else {
                    menuX -= GlobalConfigManager.dpToPx(20)
                }
            }

            EDGE_RIGHT_BOTTOM -> {
                arrowSide = Edge.Left.INSTANCE
                rotate = 90 + 22.5f * 4
                if (location == EDGE_BOTTOM_RIGHT) {
                    // Lifts the menu by half of BOTTOM_PADDING. Any other location pins it to the
                    // screen bottom minus padding and turns the popup direction to 135.
                    menuY -= ScreenHolder.BOTTOM_PADDING / 2
                    rotate = 90 + 22.5f * 4
                } else {
                    //菜单与气泡留20dp间隙
                    menuY =
                        screenHolder.getScreenRect().bottom - MENU_SIZE - ScreenHolder.BOTTOM_PADDING
                    menuX += GlobalConfigManager.dpToPx(20)
                    rotate = 90 + 22.5f * 2
                }
            }

            EDGE_LEFT_BOTTOM -> {
                arrowSide = Edge.Right.INSTANCE
                // Pinned above the screen bottom by BOTTOM_PADDING and shifted 20dp left.
                menuX -= GlobalConfigManager.dpToPx(20)
                menuY =
                    screenHolder.getScreenRect().bottom - MENU_SIZE - ScreenHolder.BOTTOM_PADDING
            }

            else -> {
                arrowSide = Edge.Top.INSTANCE
                rotate = 90 + 22.5f * 5
                // Covers bottom and any unmatched edge.
                if (location == EDGE_BOTTOM || location == EDGE_BOTTOM_RIGHT) {
                    //菜单与气泡留20dp间隙
                    menuY += GlobalConfigManager.dpToPx(20)
                }
            }
        }
        // If show adds no view, for example without permission, updatePosition still runs and logs
        // a failure. The safe casts then skip expandMenu and popupDirection.
        super.show()
        (view as? MenuViewContainer)?.expandMenu()
        updatePosition(menuX, menuY)
        (view as? MenuViewContainer)?.popupDirection = rotate
    }

    override fun onMenuOpened() {
        host?.onMenuOpened()
    }

    override fun onMenuClosed() {
        host?.onMenuClosed()
        // Host is notified before the window is removed.
        hide()
    }

    companion object {
        /**
         * Computed once, when the companion is first initialized.
         */
        val MENU_SIZE: Int = GlobalConfigManager.dpToPx(160)

        //位置
        const val EDGE_TOP = "top"
        /**
         * These strings are compared both with ScreenHolder.edgeLocation and with the caller's
         * location. EDGE_BOTTOM_RIGHT is a value distinct from EDGE_RIGHT_BOTTOM.
         */
        const val EDGE_LEFT_BOTTOM = "left_bottom"
        const val EDGE_BOTTOM = "bottom"
        const val EDGE_RIGHT_BOTTOM = "right_bottom"
        const val EDGE_BOTTOM_RIGHT = "bottom_right"
        const val EDGE_LEFT = "left"
        const val EDGE_RIGHT = "right"
    }
}
