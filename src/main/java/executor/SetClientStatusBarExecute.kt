package executor

import android.graphics.Color
import com.oplus.web.container.comunication.jsapi.BaseJsApiExecutor
import jsbridge.JsApiArguments
import jsbridge.JsApiCallback
import jsbridge.JsApiFragment
import payutil.StatusBarUtils

/**
 * JS API "pay.setClientStatusBar": the page sets the status bar of its host activity.
 *
 * Input: { "color": "#RRGGBB" (optional), "lightStatusBar": true for dark icons on a light bar }.
 */
class SetClientStatusBarExecute : BaseJsApiExecutor() {
    override fun handleJsApi(fragment: JsApiFragment?, apiArguments: JsApiArguments?, callback: JsApiCallback?) {
        val activity = fragment?.activity
        if (activity == null) {
            callback?.onFailure(-1, "activity is null")
            return
        }
        val params = apiArguments?.params
        val color = params?.optString("color").orEmpty()
        if (color.isNotEmpty()) {
            try {
                activity.window?.statusBarColor = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                callback?.onFailure(-2, "invalid color: $color")
                return
            }
        }
        if (params?.has("lightStatusBar") == true) {
            StatusBarUtils.setStatusBarModel(activity, params.optBoolean("lightStatusBar"))
        }
        callback?.onSuccess()
    }
}
