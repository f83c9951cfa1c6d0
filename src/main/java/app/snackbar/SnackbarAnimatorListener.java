/*
 * Animator listener whose mode picks what the bar does at the start and end of an animation. At
 * the end, modes 0 and 2 call b() and every other mode calls c(). At the start, mode 1 calls
 * animateTranslation, mode 2 calls onDismissed, and the rest do only the default.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class SnackbarAnimatorListener extends AnimatorListenerAdapter {

    public final int mode;
    public final BaseTransientBottomBar bar;

    public SnackbarAnimatorListener(BaseTransientBottomBar bar, int x) {
        this.mode = x;
        this.bar = bar;
    }

    /**
     * The second int is ignored; only m becomes the mode.
     */
    public SnackbarAnimatorListener(BaseTransientBottomBar bar, int x, int m) {
        this.mode = m;
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0: {
                BaseTransientBottomBar bar = this.bar;
                bar.b();
                break;
            }
            case 1: {
                BaseTransientBottomBar bar = this.bar;
                bar.c();
                break;
            }
            case 2: {
                BaseTransientBottomBar bar = this.bar;
                bar.b();
                break;
            }
            default: {
                BaseTransientBottomBar bar = this.bar;
                bar.c();
                break;
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (mode) {
            case 1: {
                BaseTransientBottomBar bar = this.bar;
                // The delta is field c minus field a, with a as the amount: for c = 120 and a = 40
                // it passes 80 and 40.
                bar.j.animateTranslation(bar.c - bar.a, bar.a);
                break;
            }
            case 2: {
                BaseTransientBottomBar bar = this.bar;
                bar.j.onDismissed(bar.b);
                break;
            }
            default: {
                super.onAnimationStart(animator);
                break;
            }
        }
    }


}
