package app.webutil

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The activity that last started the web container, held weakly, and the package a deep link
 * goes to.
 */
object ContextProvider {
    @Volatile
    private var activityRef: WeakReference<Activity>? = null

    @JvmStatic
    fun bind(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /**
     * The bound activity while it is alive and not finishing.
     */
    @JvmStatic
    fun current(): Activity? = activityRef?.get()?.takeUnless { it.isFinishing }

    @JvmStatic
    fun resolve(context: Context, uri: String): String? =
        deeplink.ContextProvider.resolveTargetPackage(context, uri)
}
