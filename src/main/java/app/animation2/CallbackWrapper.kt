package app.animation2

import android.util.Log
import android.view.View
import androidx.core.os.CancellationSignal
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.log.DebugLog
import com.oplus.epona.Call
import com.oplus.epona.Response

// Epona 拦截器的响应回调（kind 为 0 时为组件调用，否则为 Provider 调用），同时作为视图动画的取消监听
class CallbackWrapper(
    val caller: Any?,
    val component: Any?,
    val action: Any?,
    val callback: Any?,
    val kind: Int
) : Call.Callback, CancellationSignal.OnCancelListener {

    /**
     * As a cancel listener the fields hold the view, fragment, animation info and operation
     * instead of call data. The animation is cleared and the transition ended before
     * the animation info completes its special effect.
     */
    override fun onCancel() {
        // The fragment library keeps the effects controller, its operation and the animation info
        // module-internal, so they are reached by reflection.
        val fragment = component!!
        val animationInfo = action!!
        val operation = callback
        val view = caller as View
        view.clearAnimation()
        (fragment.javaClass.getMethod("getContainer").invoke(fragment) as ViewGroup).endViewTransition(view)
        animationInfo.javaClass.superclass.getDeclaredMethod("completeSpecialEffect")
            .apply { isAccessible = true }.invoke(animationInfo)
        if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Animation from operation $operation has been cancelled.")
        }
    }

    /**
     * Both kinds differ only in log tag. The response is passed unchanged to callback, which must
     * be a Call.Callback.
     */
    override fun onReceive(response: Response?) {
        when(kind) {
            0 ->{
                DebugLog.debug("Epona->CallComponentInterceptor", "Caller(%s) call component(%s) action(%s) response:(%s)",
                    caller as String?, component as String?, action as String?, response)
                (callback as Call.Callback).onReceive(response)
            }
            else ->{
                DebugLog.debug("Epona->CallProviderInterceptor", "Caller(%s) call component(%s) action(%s) response:(%s)",
                    caller as String?, component as String?, action as String?, response)
                (callback as Call.Callback).onReceive(response)
            }
        }

    }
}
