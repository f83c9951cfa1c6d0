/*
 * Draws a red ball bouncing inside a black live-wallpaper surface. A Runnable reposts itself on
 * the main-thread Handler about every 16 ms. Each tick moves the ball, reflects it off the edges
 * and redraws the whole surface. Creating the surface or becoming visible restarts this loop,
 * while hiding or destroying the surface removes it. A tap moves the ball to the touch point with
 * a random velocity.
 */
package com.aldetro.interactive.business.wallpaper.service

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder

class BouncingBallWallpaperService : WallpaperService() {
    override fun onCreateEngine(): Engine {
        return BallEngine()
    }

    inner class BallEngine : Engine() {
        private var ballX = 0f
        private var ballY = 0f
        private var surfaceWidth = 0
        private var surfaceHeight = 0
        private val ballPaint = Paint().apply {
            color = Color.RED
            isAntiAlias = true
        }
        private val backgroundPaint = Paint().apply {
            color = Color.BLACK
        }
        private val radius = 50f
        private var velocityX = 5f
        private var velocityY = 5f
        private val handler = Handler(Looper.getMainLooper())
        /**
         * While the engine is invisible the runnable returns without reposting, so the loop stops
         * by itself until onSurfaceCreated or onVisibilityChanged posts it again.
         */
        private val frameRunnable = object : Runnable {
            override fun run() {
                if (isVisible) {
                    ballX += velocityX
                    ballY += velocityY

                    // A wall hit flips the velocity and clamps the centre so the ball touches the
                    // wall. With width 1080 and ballX 1035, 1035 + 50 >= 1080, so velocityX
                    // becomes -5 and ballX becomes 1030. Clamping keeps the ball from staying past
                    // the edge and flipping back on the next tick.
                    if (ballX - radius <= 0 || ballX + radius >= surfaceWidth) {
                        velocityX = -velocityX
                        ballX = if (ballX - radius <= 0) radius else surfaceWidth - radius
                    }

                    if (ballY - radius <= 0 || ballY + radius >= surfaceHeight) {
                        velocityY = -velocityY
                        ballY = if (ballY - radius <= 0) radius else surfaceHeight - radius
                    }

                    val holder = surfaceHolder
                    var canvas: Canvas? = null
                    try {
                        // A null canvas skips drawing but the loop still reposts; unlocking in
                        // finally keeps a drawing exception from leaving the canvas locked.
                        canvas = holder.lockCanvas()
                        if (canvas != null) {
                            canvas.drawRect(0f, 0f, surfaceWidth.toFloat(), surfaceHeight.toFloat(), backgroundPaint)
                            canvas.drawCircle(ballX, ballY, radius, ballPaint)
                        }
                    } finally {
                        if (canvas != null) {
                            holder.unlockCanvasAndPost(canvas)
                        }
                    }

                    handler.postDelayed(this, 16)
                }
            }
        }

        init {
            // Taps reach onTouchEvent only when the engine takes touch events.
            setTouchEventsEnabled(true)
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            surfaceWidth = width
            surfaceHeight = height
            // The ball restarts at the centre on every size change, since the old position may lie
            // outside the new bounds.
            ballX = width / 2f
            ballY = height / 2f
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            // Keep a single frame loop running
            handler.removeCallbacks(frameRunnable)
            handler.post(frameRunnable)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            handler.removeCallbacks(frameRunnable)
        }

        override fun onTouchEvent(event: MotionEvent?) {
            super.onTouchEvent(event)
            if (event?.action == MotionEvent.ACTION_DOWN) {
                ballX = event.x
                ballY = event.y
                // Math.random() in [0, 1) maps to a speed in [-5, 5) pixels per tick on each axis.
                velocityX = (Math.random() * 10 - 5).toFloat()
                velocityY = (Math.random() * 10 - 5).toFloat()
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                // Keep a single frame loop running
                handler.removeCallbacks(frameRunnable)
                handler.post(frameRunnable)
            } else {
                handler.removeCallbacks(frameRunnable)
            }
        }
    }
}
