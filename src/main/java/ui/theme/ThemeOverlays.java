/*
 * Builds a themed context for a view: it wraps the context in the overlay named by the view's
 * attributes, then reapplies the view's own theme style on top. If no overlay is set, or the
 * context already carries that overlay, the input context is returned as is.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.resources.MotionAttr;
import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlays {
   /**
    * Index 0 is read first, and index 1 is used only when index 0 resolves to no resource.
    */
   public static final int[] themeAttrs = new int[]{16842752, MotionAttr.theme};
   public static final int[] overlayAttrs = new int[]{MotionAttr.materialThemeOverlay};

   // Wraps the context in the overlay theme from the attributes, unless it is already wrapped with it,
   // and reapplies the android:theme (or theme) style on top.
   public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      TypedArray overlayArray = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
      // 0 means the overlay attribute is unset; the context is then returned unchanged below.
      int overlayResId = overlayArray.getResourceId(0, 0);
      overlayArray.recycle();
      boolean alreadyWrapped;
      // Skipping the rewrap when the theme resource already equals the overlay keeps the same
      // overlay from being stacked again on repeated inflation.
      if (context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayResId) {
         alreadyWrapped = true;
      } else {
         alreadyWrapped = false;
      }

      if (overlayResId == 0) {
         return context;
      } else {
         if (!alreadyWrapped) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, overlayResId);
            // Read without default style arguments, so only values given directly on the view
            // count.
            TypedArray themeArray = context.obtainStyledAttributes(attrs, themeAttrs);
            int themeResId = themeArray.getResourceId(0, 0);
            int fallbackThemeResId = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            if (themeResId == 0) {
               themeResId = fallbackThemeResId;
            }

            if (themeResId != 0) {
               // Forced so that the view's theme values override the overlay's.
               wrapper.getTheme().applyStyle(themeResId, true);
            }

            context = wrapper;
         }

         return context;
      }
   }
}
