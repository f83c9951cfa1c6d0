/*
 * A function object that returns a value produced from the payload b, chosen by the integer code
 * a. Branches that only cause side effects return null or Unit. A payload of the wrong type throws
 * ClassCastException. Any code without its own branch returns b unchanged.
 */
package androidx.activity

import android.app.ProgressDialog
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import com.tencent.mmkv.MMKV
import com.aldetro.interactive.business.wallpaper.impl.WallpaperServiceImpl
import com.aldetro.interactive.client.MyApplication
import com.aldetro.interactive.common.R
import com.aldetro.interactive.common.base.BaseBindingActivity
import com.aldetro.interactive.common.base.BaseBindingFragment
import com.aldetro.interactive.common.base.BaseItemActivity
import com.aldetro.interactive.main.ui.setting.FunctionSettingActivity
import com.aldetro.interactive.main.vm.MainViewModel
import com.aldetro.interactive.main.web.AndroidInterface
import com.aldetro.interactive.pendant.impl.PendantVibrator
import com.aldetro.interactive.pendant.manager.BubbleWindow
import com.aldetro.interactive.pendant.manager.PendantWindowManager
import com.aldetro.interactive.resource.util.BlockList
import com.aldetro.interactive.resource.util.DefaultResourceClear
import engine.RuleEngine
import floatwindow.FloatWindowController
import java.lang.reflect.ParameterizedType
import java.net.InetAddress
import kotlin.reflect.jvm.internal.impl.types.q0_2
import logging.Logger
import platform.logTagPrefix
import rules.ShakeRule
import storage.mmkv.MmkvRegistry
import task.PendingTask

/**
 * Produces one of several values from [b], chosen by [a].
 */
class e_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (a) {
            0 -> {
                (b as ComponentActivity).reportFullyDrawn()
                // Returns null rather than Unit.
                null
            }
            1 -> WallpaperServiceImpl.runResetDesktop(b as WallpaperServiceImpl)
            2 -> (b as BaseBindingActivity<*>).let {
                // Inflates the view binding class given as the activity's generic type argument
                ((it.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>)
                    .getMethod("inflate", LayoutInflater::class.java)
                    .invoke(
                null, it.layoutInflater) as androidx.viewbinding.ViewBinding
            }
            3 -> BaseBindingFragment.invokeBindingDelegate(b as BaseBindingFragment)
            4 -> (b as BaseItemActivity).findViewById<LinearLayout>(R.id.container)
            5 -> ProgressDialog(b as FunctionSettingActivity)
            6 -> (b as Uri).let {
                // runCatching keeps a DNS lookup failure from propagating. The failure is only
                // logged, and Unit is returned either way.
                runCatching {
                    Logger.i("WebUtil","dnsPreParse ip:${InetAddress.getByName(it.host).hostAddress}")
                }.onFailure {
                    Logger.e("WebUtil","dnsPreParse error:$it")
                }
                Unit
            }
            7 -> (b as MainViewModel).Listener()
            8 -> AndroidInterface.performAction(b as AndroidInterface)
            9 -> {
                (b as PendingTask?)?.cancel()
                Unit
            }
            10 -> ((b as PendantVibrator).context.value as Context).getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            11 -> (b as BubbleWindow).run {
                dismiss()
                // Dismisses first, then notifies through onDismissed.
                onDismissed.invoke()
                Unit
            }
            12 -> {
                (b as PendantWindowManager).cancelTimerTask()
                Unit
            }
            13 -> (b as DefaultResourceClear).run {
                // If nothing is stored, an empty BlockList is saved and returned, so a later load
                // finds the saved list.
                load() as BlockList? ?: BlockList(arrayListOf()).also {
                    save(it)
                }
            }
            // Clears all three listeners. The branch's value is the result of the last setter
            // call.
            14 -> (b as MediaPlayer).run {
                setOnPreparedListener(null)
                setOnErrorListener(null)
                setOnCompletionListener(null)
            }
            15 -> {
                Log.i("ClientLauncher","run KVTask")
                val application = b as MyApplication
                // compareAndSet ensures MMKV.initialize runs at most once, even when this task runs on
                // several threads.
                if (MmkvRegistry.initialized.compareAndSet(false, true)) {
                    MMKV.initialize(application)
                }
                Unit
            }
            16 -> (b as ShakeRule).run {
                Log.i(logTagPrefix + tag, "play end, reset shake")
                // The same reset as code 15 in d_2: state 0, then an engine refresh.
                setState(0)
                RuleEngine.instance.refresh()
                Unit
            }
            17 -> (b as FloatWindowController).run {
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
            18 -> q0_2.j((b as le.a_2).a)
            19 -> (b as MmkvRegistry.MmkvStorage).run {
                // Only the id "default" goes to MMKV.defaultMMKV(). Every other id is passed to MMKV.mmkvWithID.
                if (mmkvId == "default") MMKV.defaultMMKV() else MMKV.mmkvWithID(mmkvId)
            }
            // Codes 20 and 21 return iterators over an array and a list.
            20 -> (b as Array<*>).iterator()
            21 -> (b as List<*>).iterator()
            else -> b
        }
    }

}
