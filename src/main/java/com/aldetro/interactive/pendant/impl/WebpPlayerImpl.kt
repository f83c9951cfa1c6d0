/*
 * Shows an animated image file in a container through one reusable ImageView. show decodes the
 * file, silences and stops any earlier animation, registers an end callback that wraps onEnd,
 * starts the drawable and puts it in the view. The drawable, callback and container are kept so
 * that stopAnimation and release can undo them later. On any failure onEnd is called at once and
 * false is returned.
 */
package com.aldetro.interactive.pendant.impl

import android.content.Context
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.aldetro.interactive.account.repo.WebInsetsHelper.logError
import com.aldetro.interactive.account.repo.WebInsetsHelper.logInfo
import java.io.File
import app.pendant.FilePresenter
import platform.PlatformApiProvider

/**
 * WebP 动画播放器
 */
class WebpPlayerImpl : FilePresenter {

    private var animationCallback: WebpAnimationEndCallback? = null
    private var imageView: ImageView? = null
    private var drawable: AnimatedImageDrawable? = null
    private var container: ViewGroup? = null

    /**
     * 用于接收 WebP 动画结束的回调
     */
    private class WebpAnimationEndCallback(
        private val onEnd: () -> Unit
    ) : Animatable2.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            logInfo(platform.PlatformApiProvider2.tagPrefix, "WebpPlayerImpl", "动画结束")
            onEnd()
        }
    }

    override fun getKey(): String = "webp"
    private val context by lazy {
        PlatformApiProvider.get<Context>()
    }

    /**
     * Stops the animation, detaches the drawable and removes the view from the container it was
     * last shown in; onEnd is not called. Errors are logged, not thrown.
     */
    override fun release() {
        logInfo(platform.PlatformApiProvider2.tagPrefix, "WebpPlayerImpl", "release")
        try {
            stopAnimation()
            imageView?.let {
                it.setImageDrawable(null)
                container?.removeView(it)
            }
            imageView = null
            container = null
        } catch (e: Throwable) {
            logError(platform.PlatformApiProvider2.tagPrefix, "WebpPlayerImpl", "release error:" + e)
        }
    }

    override fun show(file: File, loop: Boolean, container: ViewGroup, onEnd: () -> Unit): Boolean {
        logInfo(platform.PlatformApiProvider2.tagPrefix, "WebpPlayerImpl", "play: file=${file.name}, loop=$loop")

        try {
            // createFromPath gives null or a static Drawable for files that can't be decoded or
            // aren't animated; both fail the check below.
            val drawableCreate = Drawable.createFromPath(file.path)
            // 检查是否能创建 AnimatedImageDrawable
            if (drawableCreate !is AnimatedImageDrawable) {
                Log.e("${platform.PlatformApiProvider2.tagPrefix}WebpPlayerImpl", "无法创建 AnimatedImageDrawable: ${file.path}")
                onEnd()
                return false
            }

            // 停止之前的动画
            stopAnimation()

            // 创建动画回调
            val newAnimationCallback = WebpAnimationEndCallback(onEnd)
            // The earlier animation was already silenced, so from here on only this onEnd can
            // fire.
            drawableCreate.registerAnimationCallback(newAnimationCallback)

            // 设置循环次数
            drawableCreate.repeatCount = if (loop) AnimatedImageDrawable.REPEAT_INFINITE else 0

            // 开始播放
            drawableCreate.start()

            // 创建或复用 ImageView
            val imageViewCreate = imageView?.takeIf { container.indexOfChild(it) != -1 } ?: run {
                // 清理之前的视图
                container.removeAllViews()

                // 创建新的 ImageView
                ImageView(context).also { iv ->
                    container.addView(
                        iv,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    // Stored only when newly created. An existing view is reused only while it is
                    // still a child of this container; otherwise all of the container's views are
                    // removed first.
                    imageView = iv
                }
            }

            // 设置 Drawable
            imageViewCreate.setImageDrawable(drawableCreate)

            // 保存引用
            this.drawable = drawableCreate
            // Kept so stopAnimation knows a callback was set and the next show or release can stop
            // it.
            this.animationCallback = newAnimationCallback
            this.container = container

            return true
        } catch (e: Throwable) {
            Log.e("${platform.PlatformApiProvider2.tagPrefix}WebpPlayerImpl", "播放报错: ${e.message}")
            // Unlike the WebM player, nothing is released here, so a previously shown view stays
            // in place.
            onEnd()
            return false
        }
    }

    private class EmptyAnimationCallback : Animatable2.AnimationCallback()

    /**
     * Only when a callback was registered, clears the drawable's callbacks and puts an empty one
     * in their place, so stopping can't report an end through the old onEnd. It then stops the
     * drawable and clears both references.
     */
    private fun stopAnimation() {
        if (animationCallback != null) {
            drawable?.clearAnimationCallbacks()
            drawable?.registerAnimationCallback(EmptyAnimationCallback())
        }
        drawable?.stop()
        animationCallback = null
        drawable = null
    }
}
