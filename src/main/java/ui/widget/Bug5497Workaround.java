/*
 * Shrinks an activity's top content view to the visible window height while the soft keyboard
 * covers part of a full-screen window, and restores its original height once the keyboard goes
 * away. The constructor decides once whether the window counts as full screen; if not, or if the
 * content frame has no child, it leaves the view fields null and registers nothing. Otherwise the
 * attach callback adds a global layout listener, the detach callback removes it, and every layout
 * pass runs handleKeyboardStateChanged.
 */
package ui.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.log2.Logger2;

/**
 * Android Bug 5497 的 Workaround 实现。
 *
 * <p><b>问题背景：</b></p>
 * <p>
 * 当 Activity 的 {@code android:windowSoftInputMode} 设置为 {@code adjustResize} 且使用全屏模式时，
 * 键盘弹出后布局不会自动调整，导致输入框被键盘遮挡。
 * </p>
 *
 * <p><b>适用场景：</b></p>
 * <ul>
 *   <li>Activity 使用了 {@code windowFullscreen}、{@code SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN}
 *       或状态栏不可见</li>
 *   <li>{@code windowSoftInputMode="adjustResize"}</li>
 * </ul>
 *
 * <p><b>使用方式：</b></p>
 * <pre>
 * // 在 Activity 的 onCreate() 中
 * new Bug5497Workaround(this);
 * </pre>
 *
 * <p><b>工作原理：</b></p>
 * <ol>
 *   <li>检测 Activity 是否为全屏模式</li>
 *   <li>监听 ContentView 的 ViewTreeObserver 变化</li>
 *   <li>通过计算可见窗口高度变化来判断键盘显示/隐藏状态</li>
 *   <li>动态调整 ContentView 的高度，使其在键盘弹出时能够被压缩</li>
 * </ol>
 *
 */
public final class Bug5497Workaround implements
        View.OnAttachStateChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "AndroidBug5497Workaround";
    /**
     * First child of android.R.id.content, or null when the workaround is off;
     * handleKeyboardStateChanged returns early in that case.
     */
    public final View mContentView;
    /**
     * Bottom of the visible frame from the last pass that changed anything; it starts at 0, so the
     * first check almost always counts as a change and applies a height.
     */
    public int mLastVisibleHeight;
    @Nullable
    public final FrameLayout.LayoutParams mContentViewLayoutParams;
    /**
     * Layout height captured before any change and restored when the keyboard is judged hidden;
     * for example MATCH_PARENT (-1) comes back as -1, not a pixel value.
     */
    public final int mOriginalHeight;

    public Bug5497Workaround(@NonNull AppCompatActivity activity) {
        Window window = activity.getWindow();
        // Without a window there is nothing to measure, so the view fields stay null and no
        // listener is registered.
        if (window == null) {
            mContentView = null;
            mContentViewLayoutParams = null;
            mOriginalHeight = 0;
            return;
        }
        // 检测 FLAG_FULLSCREEN (0x400) 标志
        boolean isFullScreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;

        // 检测 SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN (0x400) 标志
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getWindowSystemUiVisibility();
        Logger2.debugFormatted(TAG, "systemUiVisibility=%s", systemUiVisibility);

        boolean isSystemUiLayoutFullscreen = (systemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        if (isSystemUiLayoutFullscreen) {
            isFullScreen = true;
            Logger2.debugWithException(TAG, null, "Detected SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, enabling Workaround");
        }

        // 通过 WindowInsets Type API 进一步验证 Fullscreen Mode
        // 如果前两种方式未检测到 Fullscreen，检测系统 statusBar 是否可见，并间接检测是否处于全屏
        if (!isFullScreen) {
            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
            // A null insets object, which the decor view returns while not attached, leaves the
            // window treated as not full screen.
            if (rootWindowInsets != null && (!rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))) {
                // 如果状态栏不可见，则确认 Activity 进入了全屏模式
                isFullScreen = true;
                Logger2.debugWithException(TAG, null, "Detected fullscreen via WindowInsets, enabling Workaround");
            }
        }
        if (isFullScreen) {
            Logger2.debugWithException(TAG, null, "Fullscreen mode detected, Workaround enabled");
        } else {
            int systemUiVisibility1 = decorView.getWindowSystemUiVisibility();
            boolean isLayoutFullscreen = (systemUiVisibility1 & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
            boolean flagFullscreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            Logger2.debugFormatted(TAG, "Not fullscreen mode, Workaround disabled. FLAG_FULLSCREEN=%s, SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN=%s, systemUiVisibility=0x%x",
                    flagFullscreen,
                    isLayoutFullscreen,
                    systemUiVisibility1);
            // 如果没有检测到全屏模式，则不使用 Workaround
            mContentView = null;
            mContentViewLayoutParams = null;
            mOriginalHeight = 0;
            return;
        }

        // 获取 Activity 的根布局内容视图
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            Logger2.warn(TAG, "Content view is null or has no children");
            mContentView = null;
            mContentViewLayoutParams = null;
            mOriginalHeight = 0;
            return;
        }
        mContentView = content.getChildAt(0);
        // Registered before the attached check so that every later re-attachment also re-adds the
        // layout listener.
        mContentView.addOnAttachStateChangeListener(this);
        // The cast relies on the child sitting in the content FrameLayout; this params object is
        // kept and mutated in place on each state change.
        mContentViewLayoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        mOriginalHeight = mContentViewLayoutParams.height;
        Logger2.debugFormatted(TAG, "Workaround initialized: contentView=%s, originalHeight=%d, contentViewClass=%s",
                mContentView.getClass().getSimpleName(),
                mOriginalHeight,
                mContentView.getClass().getName());

        // An already attached view gets no attach callback for the current attachment, so the
        // layout listener is added here and one check runs at once.
        if (mContentView.isAttachedToWindow()) {
            Logger2.debugWithException(TAG, null, "ContentView already attached, registering OnGlobalLayoutListener immediately");
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            // 立即检查一次键盘状态
            Logger2.debugWithException(TAG, null, "Triggering initial keyboard state check");
            handleKeyboardStateChanged();
        }
    }

    /**
     * Reads the visible display frame and, only when its bottom differs from the last recorded
     * one, decides between keyboard shown and hidden; when disabled it only logs.
     */
    public void handleKeyboardStateChanged() {
        if (mContentView == null || mContentViewLayoutParams == null) {
            Logger2.warn(TAG, "handleKeyboardStateChanged: contentView or contentViewLayoutParams is null");
            return;
        }

        Rect r = new Rect();
        // 获取窗口可见显示区域，排除被键盘遮挡的部分
        mContentView.getWindowVisibleDisplayFrame(r);

        // 当前可见高度（键盘弹出时会减小）
        int currentVisibleHeight = r.bottom;

        // This guard also stops a loop: requestLayout below triggers another onGlobalLayout, but
        // that pass sees the same bottom and leaves the params alone.
        if (currentVisibleHeight != mLastVisibleHeight) {
            int rootViewHeight = mContentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - currentVisibleHeight;
            // 键盘高度阈值
            int threshold = rootViewHeight / 4;

            Logger2.debugFormatted(TAG, "Keyboard state changed: currentVisibleHeight=%d, rootViewHeight=%d, heightDiff=%d, threshold=%d, lastVisibleHeight=%d",
                    currentVisibleHeight, rootViewHeight, heightDiff, threshold, mLastVisibleHeight);

            // Shown means root height minus visible bottom exceeds a quarter of the root height,
            // using integer division; with a root of 2400, a bottom of 1500 gives 900 > 600, so
            // the height becomes 1500, while a bottom of 2400 gives 0 and restores the original.
            if (heightDiff > threshold) {
                // 键盘弹出：将 ContentView 的高度设置为当前可见高度
                // 这样布局会自动将 ContentView 压缩到键盘上方
                int oldHeight = mContentViewLayoutParams.height;
                mContentViewLayoutParams.height = currentVisibleHeight;
                Logger2.debugFormatted(TAG, "Keyboard popped up: layout height changed from %d to %d, calling requestLayout", oldHeight, currentVisibleHeight);
                // requestLayout only schedules a pass, so the getHeight logged next still shows
                // the size from before this change.
                mContentView.requestLayout();
                Logger2.debugFormatted(TAG, "After layout update: contentView height=%d, layoutParams height=%d",
                        mContentView.getHeight(), mContentViewLayoutParams.height);
            } else {
                // 键盘隐藏：恢复原始高度
                mContentViewLayoutParams.height = mOriginalHeight;
                Logger2.debugWithException(TAG, null, "Keyboard dismissed");
                mContentView.requestLayout();
            }

            // Recorded only after a change is applied, so a later frame with the same bottom is
            // ignored.
            mLastVisibleHeight = currentVisibleHeight;
        }
    }

    // ==================== ViewTreeObserver.OnGlobalLayoutListener ====================

    /**
     * 全局布局变化回调。
     * 当视图树中的布局发生变化时触发，包括键盘弹出/隐藏时的布局变化。
     */
    @Override
    public void onGlobalLayout() {
        Logger2.debugWithException(TAG, null, "onGlobalLayout called");
        handleKeyboardStateChanged();
    }

    // ==================== View.OnAttachStateChangeListener ====================

    /**
     * 视图附加到窗口回调。
     * 当 ContentView 被添加到窗口时触发，此时开始监听布局变化。
     *
     * @param v 视图
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        Logger2.debugWithException(TAG, null, "onViewAttachedToWindow called");
        v.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 视图从窗口分离回调。
     * 当 ContentView 从窗口中移除时触发，此时停止监听布局变化。
     *
     * @param v 视图
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        Logger2.debugWithException(TAG, null, "onViewDetachedFromWindow called");
        // Removing on detach stops layout passes from reaching this object while the view is off
        // its window; a later attach adds the listener back.
        v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
