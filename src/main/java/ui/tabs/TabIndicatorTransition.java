/*
 * Positions the tab indicator drawable during a move from startView to endView according to
 * offset, keeping its top and bottom unchanged. Mode 0 drives the left and right edges with
 * separate sine and cosine fractions passed to MotionTokens.lerp. Any other mode sets the bounds
 * from one of the two views and sets the alpha from MotionTokens.lerpInRange over the half that
 * offset falls in.
 */
package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import animation.MotionTokens;

public final class TabIndicatorTransition extends com.google.android.material.tabs.a_2 {
    public final int mode;

    public TabIndicatorTransition(int mode) {
        this.mode = mode;
    }

    @Override
    public final void b(TabLayout tabLayout, View startView, View endView, float offset, Drawable indicator) {
        switch (mode) {
            case 0:
                RectF startPosition = a(tabLayout, startView);
                RectF endPosition = a(tabLayout, endView);
                float leftFraction;
                float rightFraction;
                // Direction comes from comparing left edges. Moving right at offset 0.5,
                // leftFraction = 1 - cos(π/4) ≈ 0.293 and rightFraction = sin(π/4) ≈ 0.707, so the
                // right edge is ahead; at offsets 0 and 1 both fractions are 0 and 1.
                if (startPosition.left < endPosition.left) {
                    // Moving right: left edge accelerates, right edge decelerates
                    leftFraction = (float) (1f - Math.cos(offset * Math.PI / 2));
                    rightFraction = (float) Math.sin(offset * Math.PI / 2);
                } else {
                    // Moving left: left edge decelerates, right edge accelerates
                    leftFraction = (float) Math.sin(offset * Math.PI / 2);
                    rightFraction = (float) (1 - Math.cos(offset * Math.PI / 2));
                }

                // The float edges are cast to int, which drops any fraction of a pixel before
                // interpolation.
                indicator.setBounds(
                        MotionTokens.lerp(leftFraction, (int) startPosition.left, (int) endPosition.left),
                        indicator.getBounds().top,
                        MotionTokens.lerp(rightFraction, (int) startPosition.right, (int) endPosition.right),
                        indicator.getBounds().bottom);
                break;
            default:
                // The bounds switch from startView's rectangle to endView's at offset 0.5, and an
                // offset of exactly 0.5 already uses endView.
                RectF targetPosition = a(tabLayout, offset < 0.5f ? startView : endView);
                float alphaFraction = offset < 0.5f
                        ? MotionTokens.lerpInRange(1f, 0f, 0f, 0.5f, offset)
                        : MotionTokens.lerpInRange(0f, 1f, 0.5f, 1f, offset);
                indicator.setBounds(
                        (int) targetPosition.left,
                        indicator.getBounds().top,
                        (int) targetPosition.right,
                        indicator.getBounds().bottom);
                // The fraction is scaled to the 0 to 255 alpha range and truncated, so 0.5 gives
                // 127.
                indicator.setAlpha((int) (alphaFraction * 255));
                break;
        }
    }
}
