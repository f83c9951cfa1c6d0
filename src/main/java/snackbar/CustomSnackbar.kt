/*
 * A Material transient bottom bar whose body is a custom layout with a message and an optional
 * action, animated in and out by its own callback. SnackbarFactory.make climbs the view tree to
 * pick a parent, inflates the layout and attaches the callback to it. It then sets the message and
 * duration and raises the bar with a 104dp bottom margin. setAction can be called afterwards to
 * show or hide the action.
 */
package snackbar

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.pendant3.ClickForwarder
import com.google.android.material.snackbar.BaseTransientBottomBar

class CustomSnackbar(
    parent: ViewGroup,
    content: View,
    contentViewCallback: AnimationCallback
) : BaseTransientBottomBar<CustomSnackbar>(parent, content, contentViewCallback) {

    /**
     * The content view must contain both ids, because the lookups run during construction.
     */
    val messageView: TextView = content.findViewById(R.id.snackbar_text)
    val actionView: TextView = content.findViewById(R.id.snackbar_action)

    init {
        // Clears the base container's background so that only the inflated layout is visible.
        view.setBackgroundColor(Color.TRANSPARENT)
    }

    fun setMessage(message: String) {
        messageView.text = message
    }

    fun setAction(text: String?, listener: View.OnClickListener?) {
        // Null text hides the action and removes its listener, and any listener passed in is
        // ignored.
        if (text == null) {
            actionView.visibility = View.GONE
            actionView.setOnClickListener(null)
        } else {
            actionView.visibility = View.VISIBLE
            actionView.text = text
            actionView.setOnClickListener(ClickForwarder(listener, 1, this))
        }
    }


    /**
     * Animates the inflated content view rather than the base container.
     */
    class AnimationCallback(private val view: View) : ContentViewCallback {
        override fun animateContentIn(delay: Int, duration: Int) {
            // Starts fully transparent and shifted down by its own height; before layout the
            // height is 0, so the view only fades in.
            view.alpha = 0f
            view.translationY = view.height.toFloat()
            view.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(duration.toLong())
                .setStartDelay(delay.toLong())
                .start()
        }

        /**
         * Reverses the entry animation from whatever state the view is currently in.
         */
        override fun animateContentOut(delay: Int, duration: Int) {
            view.animate()
                .alpha(0f)
                .translationY(view.height.toFloat())
                .setDuration(duration.toLong())
                .setStartDelay(delay.toLong())
                .start()
        }
    }

    object SnackbarFactory {
        fun make(
            viewOrParent: ViewGroup,
            message: String,
            duration: Int
        ): CustomSnackbar {
            // Holds the best parent found so far; a later, higher FrameLayout replaces an earlier
            // one, so with no CoordinatorLayout or content frame the outermost FrameLayout wins.
            var parent: ViewGroup? = null
            var view: View? = viewOrParent
            do {
                if (view is CoordinatorLayout) {
                    // We've found a CoordinatorLayout, use it
                    parent = view
                    break
                } else if (view is FrameLayout) {
                    // The activity content frame stops the climb even if a CoordinatorLayout might
                    // exist above it.
                    if (view.id == android.R.id.content) {
                        // If we've hit the decor content view, then we didn't find a CoL in the
                        // hierarchy, so use it.
                        parent = view
                        break
                    }

                    // It's not the content view but we'll use it as our fallback
                    parent = view
                }
                if (view != null) {
                    // Else, we will loop and crawl up the view hierarchy and try to find a parent
                    val parentView = view.parent
                    // The climb ends when the parent is not a View, as at the top of the
                    // hierarchy.
                    view = if (parentView is View) parentView else null
                }
            } while (view != null)
            // Neither a CoordinatorLayout nor a FrameLayout was found
            if (parent == null) {
                // Thrown when no CoordinatorLayout or FrameLayout exists anywhere from the given
                // view up to the top, e.g. for a detached LinearLayout.
                throw IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view."
                )
            }
            // Inflate our custom view
            val content =
                LayoutInflater.from(parent.context).inflate(R.layout.custom_snackbar, parent, false)
            // We'll explicitly set the content view callback
            val callback = AnimationCallback(content)
            val customSnackbar = CustomSnackbar(parent, content, callback)
            customSnackbar.setMessage(message)
            // Passed straight to the base class, which accepts its length constants or a time in
            // milliseconds.
            customSnackbar.duration = duration
            val snackbarContainer: View = customSnackbar.view
            val layoutParams = snackbarContainer.layoutParams
            // Only applied when the params support margins; otherwise the bar keeps its default
            // position.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // set margin
                val marginValue = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    104f,
                    snackbarContainer.context.resources.displayMetrics
                ).toInt()
                // 104dp is converted for the current density and truncated, e.g. density 2.0 gives
                // 208 pixels.
                layoutParams.bottomMargin = marginValue
                // The params are reassigned so that the view is laid out again with the new
                // margin.
                snackbarContainer.layoutParams = layoutParams
            }
            return customSnackbar
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
