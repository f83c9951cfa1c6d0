package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.a_2
import com.oplus.pay.opensdk.galvoza.manager.PayOapsDownloadManager

/**
 * kind selects the handling. 0 treats target as an a_2, and any other kind passes target as a
 * String key to PayOapsDownloadManager.
 */
class LifecycleEventDispatcher(val kind: Int, val target: Any) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(kind){
            0->{
                (target as a_2).run {
                    // f is true only between ON_START and ON_STOP. Other events leave it
                    // unchanged.
                    when(event){
                        Lifecycle.Event.ON_START -> {
                            f = true
                        }
                        Lifecycle.Event.ON_STOP -> {
                            f = false
                        }
                        else -> {}
                    }
                }
            }
            else->{
                PayOapsDownloadManager.onFragmentLifecycleEvent(
                    target as String,
                    source,
                    event
                )
            }
        }
    }
}
