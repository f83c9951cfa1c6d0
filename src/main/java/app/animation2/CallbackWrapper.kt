package app.animation2

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.f
import androidx.fragment.app.h0_2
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
) : Call.Callback, k0.c_2.a_2 {

    /**
     * As a cancel listener the fields hold the view, fragment, animation info and operation
     * instead of call data. The animation is cleared and the transition ended before
     * animationInfo.a() runs.
     */
    override fun e() {
        val fragment = component as f
        val animationInfo = action as f.a_2
        val operation = callback as h0_2.b_2
        val view = caller as View
        view.clearAnimation()
        fragment.a.endViewTransition(view)
        animationInfo.a()
        if (FragmentManager.G(2)) {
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
