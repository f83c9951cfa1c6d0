/*
 * Floating circular menu shown beside a screen edge. expandMenu builds one round MenuItemView per
 * entry, adds them all, then posts a show runnable and a 5000 ms delayed runnable. collapseMenu
 * animates every item back to the centre and removes it. The expanded flag makes both calls return
 * early on repeat, and lets a late collapse end action tell whether a new expansion has started.
 * Touches inside the open menu restart the delay, while outside touches and taps on the container
 * collapse it. Detaching cancels pending work and drops both callbacks.
 */
package app.pendant3

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import model.Edge
import com.aldetro.interactive.R
import platform.PlatformApiProvider2
import java.util.Collections

/**
 * 菜单容器类，负责管理和渲染悬浮菜单的显示与动画效果
 * @param menuArrow 当前菜单所在的方向边缘
 * @param context 上下文环境
 */
class MenuViewContainer(
    /**
     * 显示边缘
     */
    private val menuArrow: Edge, context: Context,
) : FrameLayout(context, null as AttributeSet?) {
    /**
     * Main-thread handler used only for the delayed runnable. The show runnable goes through
     * View.post, so each runnable must be removed through the queue it was posted on.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set at the start of expandMenu. Cleared at the start of collapseMenu or on detach, before
     * any animation ends.
     */
    private var expanded: Boolean = false
    /**
     * Views created by the last expandMenu. Cleared by the next expandMenu, by the final collapse
     * end action, or on detach.
     */
    @JvmField
    val menuViews = ArrayList<MenuItemView>()


    /**
     * 菜单项展开时的角度序列（单位：度）
     */
    private val menuAngles = listOf(0f, 45f, 90f, 135f, 180f)


    /**
     * Resolved once when the container is built. expandMenu writes each entry's angle into these
     * same objects.
     */
    val menuSourceData = listOf(
        MenuItem(
            resources.getString(R.string.smallHouse),
            R.color.menu_item_text,
            R.drawable.icon_pendant_home,
            "home"
        ),
        MenuItem(resources.getString(R.string.task), R.color.menu_item_text, R.drawable.icon_task, "task"),
        MenuItem(resources.getString(R.string.clean), R.color.menu_item_text, R.drawable.icon_clean, "clean"),
        MenuItem(resources.getString(R.string.setting), R.color.menu_item_text, R.drawable.icon_setting, "setting")
    );



    companion object {
        /**
         * 单个菜单项的基础尺寸（单位：像素）
         */
        @JvmField
        val itemSize = GlobalConfigManager.dpToPx(36)
        @JvmField
        val menuPadding = GlobalConfigManager.dpToPx(0)
    }

    /**
     * Receives the clicked item's type string, such as "home". It is read at click time, so it can
     * be replaced after the menu expands.
     */
    @JvmField
    var onMenuItemClickListener: ((String) -> Unit)? = null

    /**
     * Taps on the container itself, outside any item view, collapse the menu.
     */
    init {
        // 为容器设置点击事件监听器
        setOnClickListener { collapseMenu() }
    }

    /**
     * On the Right edge the order is reversed in a copy, so "setting" takes angle 0 and "home"
     * takes 135. Other edges return menuSourceData itself. In both cases the MenuItem objects are
     * shared, not copied.
     */
    private fun getMenuData(): List<MenuItem> {
        val itemViewData = when (menuArrow) {
            is Edge.Right -> {
                if (menuSourceData.size > 1) {
                    // 右侧时倒序排列菜单项
                    val reversedItems: MutableList<MenuItem> = menuSourceData.toMutableList()
                    Collections.reverse(reversedItems)
                    reversedItems
                } else {
                    menuSourceData.toList()
                }
            }

            else -> {
                menuSourceData
            }
        }
        return itemViewData
    }


    /**
     * Posted on handler with a 5000 ms delay as MenuRunnable(this, 1). At most one is pending,
     * because every repost first removes the previous one.
     */
    private var hideRunnable: MenuRunnable? = null
    /**
     * Posted through View.post as MenuRunnable(this, 0) in expandMenu, and removed only on detach.
     */
    private var showRunnable: MenuRunnable? = null
    @JvmField
    var popupDirection: Float = 0f
    @JvmField
    var animationCallback: MenuListener? = null

    /**
     * Moves every item to the centre while fading, shrinking and spinning it over 300 ms, then
     * removes each view in its own end action. A second call during the collapse returns at once.
     */
    fun collapseMenu() {
        if (!expanded) return
        expanded = false

        // Drops the pending delayed runnable so it cannot fire after an explicit collapse.
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable!!)
            hideRunnable = null
        }

        val centerX = this.width / 2
        val centerY = this.height / 2

        // 为每个菜单项执行回收动画
        val totalItems = menuViews.size
        for (i in 0..<totalItems) {
            val menuView = menuViews.get(i)
            // Top-left position that centres an item, using integer division. For example, in a
            // 200 px container with itemSize 108, this gives 100 - 54 = 46.
            val finalX = (centerX - itemSize / 2).toFloat()
            val finalY = (centerY - itemSize / 2).toFloat()

            menuView.animate()
                .x(finalX)
                .y(finalY)
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .rotation(-360f)
                .setDuration(300)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction(Runnable {
                    this.removeView(menuView)
                    // Only the highest-index item's end action clears the list and reports
                    // closing, and only if the menu was not expanded again meanwhile. With no
                    // menu views, onMenuClosed is never called.
                    if (i == totalItems - 1 && !expanded) {
                        menuViews.clear()
                        // 最后一个菜单项回收完成后调用关闭回调
                        animationCallback?.onMenuClosed()
                    }
                }).start()
        }
    }

    /**
     * 展开菜单的动画方法
     */
    fun expandMenu() {
        // Returning early stops a second call on an open menu from rebuilding views or stacking
        // timers.
        if (expanded) return
        expanded = true
        val rawMenuData = getMenuData()

        // Forgets views left from an earlier collapse whose animations may still be running. Their
        // own end actions still remove them from the container.
        menuViews.clear()
        // If there are more entries than angles, no views are built, yet expanded stays true and
        // both runnables are still posted.
        if (rawMenuData.size > menuAngles.size) {
            Log.w("MenuViewContainer", "createMenuItems: menu more than menuAngels size")
        } else {
            rawMenuData.forEachIndexed { index, menuItemData ->
                if (index < menuAngles.size) {
                    // Stores the angle on the shared MenuItem: index 0 gets 0 degrees and index 3
                    // gets 135.
                    menuItemData.angle = menuAngles.getOrNull(index) ?: 0f
                    // 1. 直接生成原生 View
                    val itemView = MenuItemView(context).apply {
                        // 2. 创建并添加内容容器
                        addView(LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            gravity = Gravity.CENTER
                            layoutParams = LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT
                            )

                            // 3. 添加图标
                            iconView = ImageView(context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    GlobalConfigManager.dpToPx(16),
                                    GlobalConfigManager.dpToPx(16)
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                            }
                            // 4. 添加文字标签
                            labelView = TextView(context).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                                gravity = Gravity.CENTER
                                // Sizing in pixels from 10 dp keeps the label the same size
                                // whatever the user's font scale is.
                                setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    GlobalConfigManager.dpToPx(10).toFloat()
                                )
                            }
                            // The icon sits above the label, both centred in the vertical layout
                            // that fills the round item.
                            addView(iconView)
                            addView(labelView)
                        })

                        // 5. 背景样式
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(Color.BLACK)
                        }
                        // Must come after the child setup, so that the setter finds non-null
                        // iconView and labelView to fill.
                        menuItem = menuItemData
                        layoutParams = FrameLayout.LayoutParams(itemSize, itemSize)
                        // 初始状态
                        x = ((width / 2) - itemSize / 2).toFloat()
                        y = ((height / 2) - itemSize / 2).toFloat()
                        // Items start invisible and at zero scale, which is the same state
                        // collapseMenu animates them back to.
                        alpha = 0f
                        scaleX = 0f
                        scaleY = 0f
                        setOnClickListener {
                            // The type is captured per item, so each view reports its own type
                            // regardless of later list changes.
                            onMenuItemClickListener?.invoke(menuItemData.type)
                        }
                    }
                    menuViews.add(itemView)
                }
            }
        }
        // Views are attached only after the whole list is built, so a rejected list adds nothing
        // to the container.
        menuViews.forEach {
            addView(it)
        }
        // 动画展开菜单项
        showRunnable = MenuRunnable(this, 0)
        // Runs in a later main-thread message rather than inline, after this call returns.
        post(showRunnable!!)

        // Replaces any pending delayed runnable so that only one 5000 ms countdown is active.
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable!!)
            hideRunnable = null
        }
        hideRunnable = MenuRunnable(this, 1)
        handler.postDelayed(hideRunnable!!, 5000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "MenuViewContainer", "onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "MenuViewContainer", "onDetachedFromWindow")
        // Each runnable is removed from the queue it was posted to: the handler for the delayed
        // one, and the view's own queue for the show one.
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable!!)
            hideRunnable = null
        }
        if (showRunnable != null) {
            removeCallbacks(showRunnable)
            showRunnable = null
        }
        // Stops any running expand or collapse animation on the items still listed.
        for (view in menuViews) {
            view.clearAnimation()
            view.animate().cancel()
        }
        // Both callbacks are dropped, so a container that is attached again must have them set
        // anew.
        animationCallback = null
        onMenuItemClickListener = null
        // Returns to the collapsed state with no children, so a later expandMenu starts from
        // scratch.
        if (expanded) {
            expanded = false
            menuViews.clear()
            removeAllViews()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // ACTION_OUTSIDE arrives only when the window watches outside touches. It collapses the
        // menu and consumes the event.
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            collapseMenu()
            return true
        }
        if ((event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) && expanded) {
            // 菜单展开时，触摸会重新开始自动收起的计时
            if (hideRunnable != null) {
                handler.removeCallbacks(hideRunnable!!)
                hideRunnable = null
            }
            hideRunnable = MenuRunnable(this, 1)
            handler.postDelayed(hideRunnable!!, 5000)
        }
        // Events still reach the default handling, so a tap on the container can fire its click
        // listener and collapse the menu.
        return super.onTouchEvent(event)
    }
}
