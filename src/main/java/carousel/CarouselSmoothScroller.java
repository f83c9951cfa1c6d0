/*
 * Drives animated scrolls in a carousel by computing distances from the layout manager's fields u
 * and p and its method F0, rather than from child view bounds.
 */
package carousel;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends LinearSmoothScroller {
    public final CarouselLayoutManager carousel;

    public CarouselSmoothScroller(CarouselLayoutManager carouselLayoutManager, Context context) {
        super(context);
        this.carousel = carouselLayoutManager;
    }

    // Horizontal scroll vector from the current offset to the target position.
    @Override
    public final PointF computeScrollVectorForPosition(int i) {
        CarouselLayoutManager carouselLayoutManager = this.carousel;
        // F0 needs u.a, so without u no vector can be produced.
        if (carouselLayoutManager.u == null) {
            return null;
        }
        // The y component is zero, so the scroll only moves horizontally.
        return new PointF(carouselLayoutManager.F0(carouselLayoutManager.u.a, i) - carouselLayoutManager.p, 0.0f);
    }

    // Distance between the current offset and the offset of the view's position.
    @Override
    public final int calculateDxToMakeVisible(View view, int i) {
        CarouselLayoutManager carouselLayoutManager = this.carousel;
        // The sign is reversed from the vector above because this method reports how far the view
        // must move, which is opposite to the scroll direction. The int cast truncates the float
        // difference toward zero.
        return (int) (carouselLayoutManager.p - carouselLayoutManager.F0(carouselLayoutManager.u.a, carouselLayoutManager.getPosition(view)));
    }
}
