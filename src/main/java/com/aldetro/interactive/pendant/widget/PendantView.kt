/*
 * Runs a draggable floating pendant shown in its own window, turning touch sequences into drag,
 * long-press, single, double and combo gestures and moving the window between screen edges. Touch
 * handling changes layoutParams and pushes them through updateLayout; edge tests and target
 * coordinates come from screenHolder. Gestures are timed by Runnable tasks posted on a main-thread
 * handler and tracked in pending fields, so a later event can cancel a task before it fires. A
 * position change may also run an animation that temporarily widens the window to full screen;
 * stopAnimation or restoreLayout must follow it to put the saved size, flags and target position
 * back.
 */
package com.aldetro.interactive.pendant.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.pendant.PendantListener
import app.pendant3.PendantAnimateAction
import app.pendant3.PendantCenterAction
import app.pendant3.PendantHideAction
import app.pendant3.PendantMoveAction
import app.pendant3.PendantUpdateRunnable
import app.pendant3.ScreenHolder
import animation.AnimationEndListener
import animation.IntRangeUpdateListener
import animation.LeftToRightAnimation
import animation.SineUpdateListener
import animation.UpToDownAnimation
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.pendant.PendantConstants
import platform.PlatformApiProvider2
import kotlin.math.abs

class PendantView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Maps doubleClickCount to a container scale: 0 gives 1.0, 1 gives 0.9, 2 gives 0.7, 3
         * gives 0.5 and 4 gives 0.3. Any other count returns before logging and leaves the scale
         * as it is. The 300 ms animation starts from the container's current scaleX, so a shrink
         * that is still running continues smoothly from where it was cut off.
         */
        private fun animateScale(pendantView: PendantView) {
            val clickCount = pendantView.doubleClickCount
            val targetScale = when (clickCount) {
                0 -> 1.0f
                1 -> 0.9f
                2 -> 0.7f
                3 -> 0.5f
                4 -> 0.3f
                else -> return
            }

            val pendantContainer: FrameLayout = pendantView.pendantContainer
            Log.i(
                PlatformApiProvider2.tagPrefix + "PendantView",
                "Double time changed: $clickCount ${pendantContainer.width} ${PendantConstants.offsetValue}, targetScale=$targetScale"
            )

            val currentScaleX: Float = pendantContainer.scaleX
            val currentScaleY: Float = pendantContainer.scaleY
            val fromScale = if (currentScaleX == 1.0f && currentScaleY == 1.0f) 1.0f else currentScaleX

            // Listeners are removed before cancel so a replaced animation cannot report a cancel
            // or end; the field is then cleared and set again below.
            if (pendantView.scaleAnimator != null) {
                pendantView.scaleAnimator?.removeAllListeners()
            }
            pendantView.scaleAnimator?.cancel()
            pendantView.scaleAnimator = null

            val scaleX = ObjectAnimator.ofFloat(pendantContainer, "scaleX", fromScale, targetScale)
            val scaleY = ObjectAnimator.ofFloat(pendantContainer, "scaleY", fromScale, targetScale)
            val scaleAnimator = AnimatorSet()
            scaleAnimator.playTogether(scaleX, scaleY)
            scaleAnimator.setDuration(300)
            scaleAnimator.start()
            pendantView.scaleAnimator = scaleAnimator

        }
    }

    /**
     * Holds the current scale animation so the next call to animateScale can cancel it.
     */
    private var scaleAnimator: AnimatorSet? = null

    // 动画管理相关变量
    @JvmField
    var isAnimating = false


    // 恢复参数相关变量
    private var layoutOverridden: Boolean = false
    /**
     * Window width, height and flags saved by animateToPosition just before the window is widened
     * to full screen; restoreLayout writes them back.
     */
    private var savedWidth = 0
    private var savedHeight = 0
    private var savedFlags = 0
    /**
     * Target position of the last animateToPosition call, which stopAnimation uses when it
     * restores the layout.
     */
    private var restoreX = 0
    private var restoreY = 0

    // 移动动画
    private val leftToRightAnimate by lazy { LeftToRightAnimation() }
    private val upToDownAnimate by lazy { UpToDownAnimation() }
    /**
     * Positions listed here are allowed edges: while dragging, the pendant is not snapped away
     * from them, and updatePosition animates only for listed "top" or "bottom_left". By default
     * only "not_in_edge" is listed.
     */
    private val positionWhiteList = ArrayList<String>().apply { add("not_in_edge") }

    /**
     * Window position and raw touch point recorded on ACTION_DOWN; a drag moves the window by the
     * raw finger offset from these values.
     */
    private var startLayoutX = 0
    private var startLayoutY = 0
    private var touchDownRawX = 0f
    private var touchDownRawY = 0f
    var isDragging = false
    private var isLongPressed = false
    /**
     * Time of the last counted click up; the gap to the next up decides between a single click
     * (300 ms or more) and a double or combo click.
     */
    private var lastClickTime: Long = 0
    private var clickCount = 0
    var doubleClickCount = 0
    private var comboCount = 0

    @JvmField
    var layoutParams: WindowManager.LayoutParams? = null
    @JvmField
    val pendantContainer: FrameLayout = FrameLayout(context)
    private val handler: Handler = Handler(Looper.getMainLooper())
    val screenHolder = ScreenHolder(context)
    val pendantRect = Rect()
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var listener: PendantListener? = null
    /**
     * Distance in pixels the finger must move before a touch counts as a drag; it is read once
     * from ViewConfiguration in init.
     */
    private val touchSlop: Int

    /**
     * Each posted gesture task is kept here so it can be removed from the handler when a newer
     * event makes it obsolete.
     */
    private var pendingComboDetect: Runnable? = null
    private var pendingLongPress: LongPressTask? = null
    private var pendingComboReset: Runnable? = null
    private var pendingSingleClick: Runnable? = null
    private var pendingDoubleClick: Runnable? = null
    private var pendingDoubleClickReset: Runnable? = null

    var comboActive = false
    var doubleClickActive = false
    var enableComboClick = false
    var enableDoubleClick = false

    // 动画相关变量
    private var positionAnimator: AnimatorSet? = null

    init {
        // The container is a square of offsetValue pixels centred in this view. animateToPosition
        // relies on this centring when it works out translations for the full-screen window.
        val pendantLayoutParams: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(PendantConstants.offsetValue, PendantConstants.offsetValue)
        pendantLayoutParams.gravity = Gravity.CENTER
        addView(pendantContainer, pendantLayoutParams)
        isClickable = true
        isFocusable = false
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
        Log.i(PlatformApiProvider2.tagPrefix + "PendantView", "touchSlop: $touchSlop")
    }

    // 拖动时复用的边缘区域与吸附坐标
    private val leftEdgeRect = Rect()
    private val rightEdgeRect = Rect()
    private val snapPoint = Point()
    private val dragRect = Rect()

    // 从主线程 Handler 中移除待执行的任务
    fun removeHandlerCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    /**
     * Puts back the width, height and flags saved by animateToPosition and moves the window to the
     * given point. The layoutOverridden flag makes repeated calls harmless: only the first call
     * after an override does anything. Translation is cleared before the null check, so the
     * container is re-centred even when there are no layout params.
     */
    fun restoreLayout(restoreX: Int, restoreY: Int) {
        if (!layoutOverridden) {
            return
        }

        layoutOverridden = false
        pendantContainer.translationX = 0f
        pendantContainer.translationY = 0f

        val params = layoutParams ?: return

        params.width = savedWidth
        params.height = savedHeight
        params.flags = savedFlags
        params.x = restoreX
        params.y = restoreY
        params.windowAnimations = 0
        updateLayout()
    }

    /**
     * Runs 200 ms after a third quick click unless a newer click removed it first. When combo
     * clicks are enabled and no double-click state is active, it turns on combo mode, notifies
     * onStart and restarts a 10 second timer that ends the mode. clickCount is cleared whether or
     * not the combo takes effect.
     */
    inner class ComboDetectTask : Runnable {
        override fun run() {
            WebInsetsHelper.logInfo(
                PlatformApiProvider2.tagPrefix,
                "PendantView", "Combo detect enable:$enableComboClick, comboTimes:$comboCount"
            )
            pendingComboDetect = null
            clickCount = 0
            if (!enableComboClick || doubleClickCount > 0) return
            comboActive = true
            comboCount++
            listener?.onStart()
            pendingComboReset?.let { removeHandlerCallbacks(it) }
            val resetRunnable = ComboResetTask()
            handler.postDelayed(resetRunnable, 10000)
            pendingComboReset = resetRunnable
        }
    }


    /**
     * Runs 100 ms after a slow click. When neither double-click nor combo state is active, it
     * clears clickCount and reports onReady. Otherwise clickCount is left as it is, so later taps
     * keep adding to it.
     */
    inner class SingleClickTask : Runnable {
        override fun run() {
            WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantView", "Single click detected")
            pendingSingleClick = null
            if (doubleClickCount == 0 && comboCount == 0) {
                clickCount = 0
                listener?.run {
                    onReady()
                }
            }
        }
    }

    /**
     * Runs 200 ms after a second quick click. Each accepted double click raises doubleClickCount,
     * restarts a 5 second reset and shrinks the pendant one step; for example, two double clicks
     * within 5 seconds give count 2 and scale 0.7. It does nothing while a combo is active or when
     * double clicks are disabled.
     */
    inner class DoubleClickTask : Runnable {
        override fun run() {
            WebInsetsHelper.logInfo(
                PlatformApiProvider2.tagPrefix,
                "PendantView",
                "Double click detected $doubleClickCount"
            )
            pendingDoubleClick = null
            clickCount = 0
            if (!enableDoubleClick || comboCount > 0) return
            doubleClickActive = true
            doubleClickCount++
            listener?.onCancel()
            pendingDoubleClickReset?.let { removeHandlerCallbacks(it) }
            val resetRunnable = DoubleClickResetTask()
            handler.postDelayed(resetRunnable, 5000)
            pendingDoubleClickReset = resetRunnable
            animateScale(this@PendantView)
        }
    }

    /**
     * Fires 500 ms after ACTION_DOWN unless a drag or the finger lifting removes it first. It sets
     * isLongPressed so the coming ACTION_UP is not counted as a click.
     */
    inner class LongPressTask : Runnable {
        override fun run() {
            WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantView", "Long press detected")
            pendingLongPress = null
            isLongPressed = true
            listener?.onPause()
        }
    }


    /**
     * Ends combo mode 10 seconds after the last combo detection. "not_in_edge" matches no branch
     * in updatePosition, so that call only refreshes the layout and reports the position again.
     */
    inner class ComboResetTask : Runnable {
        override fun run() {
            WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantView", "Combo reset")
            comboActive = false
            pendingComboReset = null
            comboCount = 0
            updatePosition("not_in_edge")
        }
    }


    /**
     * Ends double-click mode 5 seconds after the last double click. With the count now 0,
     * animateScale returns the container to scale 1.0.
     */
    inner class DoubleClickResetTask : Runnable {
        override fun run() {
            WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantView", "Double click reset")
            pendingDoubleClickReset = null
            doubleClickCount = 0
            doubleClickActive = false
            animateScale(this@PendantView)
            updatePosition("not_in_edge")
        }
    }

    /**
     * This is the container's laid-out size, so it reads 0 before the first layout pass. Edge
     * coordinates computed from it are then offset by the full pendant size.
     */
    private fun getPendantHeight(): Int {
        return pendantContainer.height
    }

    private fun getPendantWidth(): Int {
        return pendantContainer.width
    }

    /**
     * Animates the pendant to (targetX, targetY) inside a temporary full-screen, non-touchable
     * window, so that the motion is drawn by translating the container rather than by moving the
     * window. "top" uses a sine-based update listener; every other position uses an integer-range
     * listener. The end listener wraps finishedCallback in the hide and animate actions. Any
     * running animation is stopped first, which also restores the layout it had overridden.
     */
    fun animateToPosition(
        targetPosition: String,
        targetX: Int,
        targetY: Int,
        duration: Long,
        finishedCallback: () -> Unit
    ) {
        WebInsetsHelper.logInfo(
            PlatformApiProvider2.tagPrefix,
            "PendantView",
            "开始平滑混合执行: position=$targetPosition, duration=$duration"
        )
        listener?.onResume()
        stopAnimation()

        isAnimating = true

        val currentParams = layoutParams
        val startX = currentParams?.x ?: 0
        val startY = currentParams?.y ?: 0

        val displaySize = screenHolder.displaySize
        val screenX = displaySize.x
        val screenY = displaySize.y

        // 计算目标位置(头像中心点)，考虑偏移量
        val offset = PendantConstants.offsetValue
        // Left and top of the centred container inside a full-screen window. For example, a 1080
        // px wide screen with offsetValue 200 gives (1080 - 200) / 2 = 440.
        val targetXPosition = (screenX - offset) / 2.0f
        val targetYPosition = (screenY - offset) / 2.0f

        // 保存全局坐标
        restoreX = targetX
        restoreY = targetY

        // This translation keeps the pendant where it already was: with a centred left of 440 and
        // startX 900, translationX is 460, and 440 + 460 = 900.
        pendantContainer.translationX = startX - targetXPosition
        pendantContainer.translationY = startY - targetYPosition
        val currentLayoutParams = layoutParams
        if (currentLayoutParams != null) {
            savedWidth = currentLayoutParams.width
            savedHeight = currentLayoutParams.height
            savedFlags = currentLayoutParams.flags
            // Once the window covers the whole screen it must not take touches, otherwise it would
            // block the app underneath while the animation runs.
            val flags: Int = savedFlags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            val displaySize: Point = screenHolder.displaySize
            currentLayoutParams.width = displaySize.x
            currentLayoutParams.height = displaySize.y
            currentLayoutParams.flags = flags
            currentLayoutParams.x = 0
            currentLayoutParams.y = 0
            currentLayoutParams.windowAnimations = 0
            layoutOverridden = true
            updateLayout()
        }


        // 创建位置更新回调
        val updateListener = PendantMoveAction(
            this,
            targetXPosition,
            targetYPosition
        )

        // 创建动画结束回调
        val finishCallback = PendantAnimateAction(
            this,
            targetX,
            targetY,
            finishedCallback
        )
        if ("top" == targetPosition) {
            // 下滑动画
            val finalUpToDownAnimate = upToDownAnimate
            val upToDownCallback = PendantHideAction(this, finishCallback, 1)
            // 创建下滑动画
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.setDuration(duration)
            animator.setInterpolator(LinearInterpolator())
            animator.addUpdateListener(
                SineUpdateListener(
                    startY,
                    (targetY - startY).toFloat(),
                    startX,
                    (targetX - startX).toFloat(),
                    updateListener
                )
            )
            animator.addListener(
                AnimationEndListener(
                    updateListener,
                    targetX,
                    targetY,
                    upToDownCallback,
                    1
                )
            )

            // 组合动画但不应用插值器
            val anims = AnimatorSet()
            anims.play(animator)

            anims.start()
            positionAnimator = anims
        } else {
            val finalLeftToRightAnimate = leftToRightAnimate
            val leftToRightCallback = PendantHideAction(this, finishCallback, 0)
            // 创建左右滑动画
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.setDuration(duration)
            animator.setInterpolator(LinearInterpolator())
            animator.addUpdateListener(
                IntRangeUpdateListener(
                    startX,
                    targetX,
                    startY,
                    targetY,
                    updateListener
                )
            )
            animator.addListener(
                AnimationEndListener(
                    updateListener,
                    targetX,
                    targetY,
                    leftToRightCallback,
                    0
                )
            )

            // 组合动画但不应用插值器
            val anims = AnimatorSet()
            anims.play(animator)

            anims.start()
            positionAnimator = anims
        }
    }

    /**
     * Cancels a running position animation and restores the window to the last target. Listeners
     * are removed before cancel so the end chain and finishedCallback do not run for a cancelled
     * move. The layout is restored even when no animation is flagged, as long as an override is
     * still in place.
     */
    fun stopAnimation() {
        if (isAnimating) {
            WebInsetsHelper.logInfo(
                PlatformApiProvider2.tagPrefix,
                "PendantView",
                "停止交错执行"
            )
            isAnimating = false
            if (positionAnimator != null) {
                positionAnimator!!.removeAllListeners()
                positionAnimator!!.cancel()
                positionAnimator = null
            }
        }

        // 确保布局复原
        if (layoutOverridden) {
            restoreLayout(restoreX, restoreY)
        }
    }


    /**
     * Replaces the whole list, so any position not passed in, including the default "not_in_edge",
     * is no longer allowed.
     */
    fun setPositionWhiteList(positions: List<String>) {
        positionWhiteList.clear()
        positionWhiteList.addAll(positions)
    }

    /**
     * Moves the window to match an edge-location string and reports the result through onResult.
     * Left positions push x negative by getDifference() and right positions push it past the
     * screen width by the same amount, so part of the pendant sits off screen. A string that
     * matches no branch changes nothing but is still laid out and reported. bootCompleted is not
     * read here.
     */
    fun updatePosition(source: String, bootCompleted: Boolean = false) {
        Log.i(PlatformApiProvider2.tagPrefix + "PendantView", "Position changed to $source")
        when (source) {
            "top" -> {
                if (positionWhiteList.contains("top")) {
                    // 触发动画执行
                    val offsetPosition: Int =
                        screenHolder.getRightRect().left - getPendantWidth()
                    // The target is the left of the right edge area and the bottom of the bottom
                    // area, each minus the pendant size; that is, the lower-right corner of the
                    // usable area.
                    animateToPosition(
                        "top", offsetPosition,
                        screenHolder.getBottomRect().bottom - getPendantHeight(), 2000,
                        PendantCenterAction(this@PendantView, 0)
                    )
                }
            }

            "left_bottom" -> {
                layoutParams?.let {
                    it.x = -PendantConstants.getDifference()
                }
                layoutParams?.let {
                    it.y = screenHolder.getBottomRect().bottom - getPendantHeight()
                }
            }

            "left" -> {
                layoutParams?.let {
                    it.x = -PendantConstants.getDifference()
                }
            }

            "bottom_left" -> {
                // The y used both for the immediate placement and as the animation target: the
                // bottom of the bottom area minus the pendant height, plus getDifference().
                val diffHeight: Int = (screenHolder.getBottomRect().bottom - getPendantHeight()) +
                        (PendantConstants.getDifference())

                // 更新布局参数
                layoutParams?.let {
                    it.x = screenHolder.getLeftRect().right // 左边界无需负差值
                }
                layoutParams?.let {
                    it.y = (diffHeight)
                }

                // The left-bottom placement is applied right away. If the position is allowed, the
                // following animation then takes over the window from this position.
                updateLayout()
                if (positionWhiteList.contains("bottom_left")) {
                    // 额外执行平滑动画
                    animateToPosition(
                        "bottom_left",
                        screenHolder.getRightRect().left - getPendantWidth(),
                        (diffHeight),
                        3000,
                        PendantCenterAction(this@PendantView, 1)
                    )
                }
            }

            "right_bottom" -> {
                layoutParams?.let {
                    it.x = screenHolder.displaySize.x - getPendantWidth() +
                            PendantConstants.getDifference() // 确保右侧有差值偏移
                }
                layoutParams?.let {
                    it.y = screenHolder.getBottomRect().bottom - getPendantHeight()
                }
            }

            "right" -> {
                layoutParams?.let {
                    it.x = screenHolder.displaySize.x - getPendantWidth() +
                            PendantConstants.getDifference()
                }
            }

            "bottom_right" -> {
                layoutParams?.let {
                    it.y = screenHolder.getBottomRect().bottom -
                            getPendantHeight() + PendantConstants.getDifference()
                }
            }

            "bottom" -> {
                // 更新布局参数
                layoutParams?.let {
                    it.y = screenHolder.getBottomRect().bottom -
                            getPendantHeight() + PendantConstants.getDifference()
                }
            }
        }

        // 统一调用布局更新
        updateLayout()
        updatePendantRect()
        screenHolder.updateEdgeLocation(pendantRect)

        // 统一回调通知
        if (listener != null) {
            listener?.onResult(
                layoutParams?.x ?: 0, layoutParams?.y ?: 0, source
            )
        }
    }


    /**
     * Builds the pendant rectangle from the window position and the container size; it is 0 by 0
     * until the container has been laid out.
     */
    fun updatePendantRect() {
        val currentX = layoutParams?.x ?: 0
        val currentY = layoutParams?.y ?: 0
        val width = getPendantWidth()
        val height = getPendantHeight()
        pendantRect.set(currentX, currentY, currentX + width, currentY + height)

    }

    /**
     * Pushes layoutParams to the window manager after refreshing pendantRect and giving it to
     * screenHolder. It returns quietly when there are no params or the view is not attached, and
     * any exception from the window manager is logged and swallowed, so callers never see a
     * failure.
     */
    fun updateLayout() {
        try {
            updatePendantRect()
            screenHolder.currentRect = pendantRect
            val params = layoutParams
            if (params == null) {
                Log.i(PlatformApiProvider2.tagPrefix + "PendantView", "布局参数为空，无法更新布局")
                return
            }
            if (!isAttachedToWindow) {
                Log.i(PlatformApiProvider2.tagPrefix + "PendantView", "updateViewLayout not attachedToWindow")
                return
            }
            windowManager?.updateViewLayout(this, params)
        } catch (e: Throwable) {
            WebInsetsHelper.logInfo(
                PlatformApiProvider2.tagPrefix,
                "PendantView",
                "更新布局失败：${e.message}"
            )
        }
    }


    fun getDisplayView(): ViewGroup {
        return pendantContainer
    }

    fun setPendantViewListener(listener: PendantListener?) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted rather than run inline, so the update runs after the attach callback has
        // returned.
        post(PendantUpdateRunnable(this, 1))
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        post(PendantUpdateRunnable(this, 0))
    }

    /**
     * Stops the position animation first so any window override is undone, then removes every
     * pending handler task and clears all gesture state. A task posted earlier can therefore not
     * fire on a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i(PlatformApiProvider2.tagPrefix + "PendantView", "onDetachedFromWindow")
        stopAnimation() // 停止动画

        scaleAnimator?.cancel()
        scaleAnimator = null

        // 移除所有回调
        handler.removeCallbacksAndMessages(null)

        listener = null
        positionAnimator?.cancel()
        positionAnimator = null

        pendingComboDetect = null
        pendingLongPress = null
        pendingComboReset = null
        pendingSingleClick = null
        pendingDoubleClick = null
        pendingDoubleClickReset = null

        comboActive = false
        doubleClickActive = false
    }

    /**
     * Every touch goes to this view's onTouchEvent; the container and its children never receive
     * touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While a position animation runs, every touch is consumed and ignored, so gesture state
        // cannot change mid-animation.
        if (isAnimating) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantView", "ACTION_DOWN")
                // A new press cancels a single click that is still waiting. This is how two taps
                // with ups less than 100 ms apart reach clickCount 2 instead of first firing a
                // single click.
                pendingSingleClick?.let { removeHandlerCallbacks(it) }
                val currentLayoutParams = layoutParams
                startLayoutX = currentLayoutParams?.x ?: 0
                startLayoutY = currentLayoutParams?.y ?: 0
                touchDownRawX = event.rawX
                touchDownRawY = event.rawY
                isDragging = false
                isLongPressed = false
                pendingLongPress?.let { removeHandlerCallbacks(it) }
                val longPressTask = LongPressTask()
                handler.postDelayed(longPressTask, 500)
                pendingLongPress = longPressTask

                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.rawX - touchDownRawX
                val deltaY = event.rawY - touchDownRawY
                // A drag can only begin while neither combo nor double-click mode is active. Once
                // a drag has started it continues for the rest of the gesture.
                if (comboCount == 0 && doubleClickCount == 0) {
                    if (!isDragging && (abs(deltaX) > touchSlop || abs(deltaY) > touchSlop)) {
                        isDragging = true
                        pendingLongPress?.let { removeHandlerCallbacks(it) }
                        listener?.onClose()
                    }
                }
                if (isDragging) {
                    // The new position is the position at press time plus the raw finger offset;
                    // for example, a start x of 100 and a deltaX of 35.7 give 135.
                    val newX = startLayoutX + deltaX.toInt()
                    val newY = startLayoutY + deltaY.toInt()
                    val width = getPendantWidth()
                    val height = getPendantHeight()

                    val dragRect = this.dragRect
                    dragRect.set(newX, newY, newX + width, newY + height)
                    val leftEdge = screenHolder.getLeftRect()
                    // The edge areas are copied into reused rects, because setting top and calling
                    // intersect, which shrinks its receiver on overlap, must change only the
                    // copies. Their top is lifted by the status bar height so that they also cover
                    // the status bar strip.
                    leftEdgeRect.set(leftEdge)
                    leftEdgeRect.top = -screenHolder.getStatusBarHeight()

                    val rightEdge = screenHolder.getRightRect()
                    rightEdgeRect.set(rightEdge)
                    rightEdgeRect.top = -screenHolder.getStatusBarHeight()


                    snapPoint.set(dragRect.left, dragRect.top)
                    // Left and right checks exclude each other, so left wins when both overlap.
                    // Snapping happens only when that side is not whitelisted; a whitelisted side
                    // lets the pendant move into the edge area.
                    if (leftEdgeRect.intersect(dragRect)) {
                        if (!positionWhiteList.contains("left")) {
                            snapPoint.x = screenHolder.getLeftRect().right // 精确对齐左边界
                        }
                    } else if (rightEdgeRect.intersect(dragRect)) {
                        if (!positionWhiteList.contains("right")) {
                            snapPoint.x = screenHolder.getRightRect().left - getPendantWidth() // 精确对齐右边的右边
                        }
                    }

                    // 顶部对齐规范化
                    if (screenHolder.getTopRect().intersect(dragRect)) {
                        if (!positionWhiteList.contains("top")) {
                            snapPoint.y = screenHolder.getTopRect().bottom
                        }
                    } else if (screenHolder.getLeftBottomRect().intersect(dragRect)) {
                        if (!positionWhiteList.contains("bottom_left")) {
                            snapPoint.y = screenHolder.getBottomRect().top - getPendantHeight()
                        }
                    } else if (screenHolder.getRightBottomRect().intersect(dragRect)) {
                        if (!positionWhiteList.contains("bottom_right")) {
                            snapPoint.y = screenHolder.getBottomRect().top - getPendantHeight()
                        }
                    } else if (screenHolder.getBottomRect().intersect(dragRect)) {
                        if (!positionWhiteList.contains("bottom")) {
                            snapPoint.y = screenHolder.getBottomRect().top - getPendantHeight()
                        }
                    }

                    val layoutParamsCurrent = layoutParams
                    if (layoutParamsCurrent != null) {
                        layoutParamsCurrent.x = snapPoint.x
                    }
                    if (layoutParamsCurrent != null) {
                        layoutParamsCurrent.y = snapPoint.y
                    }

                    listener?.onStop()
                    updateLayout()
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantView", "ACTION_UP")
                // onError is reported on every up or cancel, including after drags and long
                // presses.
                listener?.onError()
                pendingLongPress?.let { removeHandlerCallbacks(it) }
                updatePendantRect()
                screenHolder.updateEdgeLocation(pendantRect)
                // A touch counts as a click only if it neither dragged nor reached the long press.
                // Each click cancels all pending click tasks, so only the latest count decides
                // what fires.
                if (!isDragging && !isLongPressed) {
                    // Handle click event directly
                    val currentTime = System.currentTimeMillis()
                    val deltaTime = currentTime - lastClickTime

                    clickCount += 1

                    pendingComboDetect?.let { removeHandlerCallbacks(it) }
                    pendingDoubleClick?.let { removeHandlerCallbacks(it) }
                    pendingSingleClick?.let { removeHandlerCallbacks(it) }
                    WebInsetsHelper.logInfo(
                        PlatformApiProvider2.tagPrefix,
                        "PendantView",
                        "handleClick clickCount:$clickCount, timeSinceLastClick:$deltaTime"
                    )
                    // With ups less than 300 ms apart, a count of 2 schedules a double click and 3
                    // schedules a combo, each after 200 ms; any other count resets to 0. Outside
                    // "not_in_edge" the method returns early, so lastClickTime is not updated for
                    // that click.
                    if (deltaTime < 300) {
                        val currentEdgeLocation: String = screenHolder.edgeLocation
                        if ("not_in_edge" != currentEdgeLocation) {
                            WebInsetsHelper.logInfo(
                                PlatformApiProvider2.tagPrefix,
                                "PendantView",
                                "handleClick must not in edge"
                            )
                            return true
                        }
                        when (clickCount) {
                            2 -> {
                                val runnable: Runnable = DoubleClickTask()
                                handler.postDelayed(runnable, 200)
                                pendingDoubleClick = runnable
                            }

                            3 -> {
                                val comboRunnable: Runnable = ComboDetectTask()
                                handler.postDelayed(comboRunnable, 200)
                                pendingComboDetect = comboRunnable
                            }

                            else -> clickCount = 0
                        }
                    } else {
                        // A slow click is reported after 100 ms, so a quick next press can still
                        // cancel it in ACTION_DOWN.
                        val singleClickRunnable: Runnable = SingleClickTask()
                        handler.postDelayed(singleClickRunnable, 100)
                        pendingSingleClick = singleClickRunnable
                    }
                    lastClickTime = currentTime
                } else {
                    isDragging = false
                    // The end of a drag hands the edge location from screenHolder to
                    // updatePosition, which places the window for that edge and reports it.
                    updatePosition(screenHolder.edgeLocation)
                }
                return true
            }
        }

        return super.onTouchEvent(event)
    }
}
