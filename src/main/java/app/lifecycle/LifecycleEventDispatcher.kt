// isAllowingSavingState is internal to androidx.savedstate; this is its own start/stop observer.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry
import com.oplus.pay.opensdk.galvoza.manager.PayOapsDownloadManager

/**
 * kind selects the handling. 0 treats target as a SavedStateRegistry, and any other kind passes target as a
 * String key to PayOapsDownloadManager.
 */
class LifecycleEventDispatcher(val kind: Int, val target: Any) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(kind){
            0->{
                (target as SavedStateRegistry).run {
                    // isAllowingSavingState is true only between ON_START and ON_STOP. Other events leave it
                    // unchanged.
                    when(event){
                        Lifecycle.Event.ON_START -> {
                            isAllowingSavingState = true
                        }
                        Lifecycle.Event.ON_STOP -> {
                            isAllowingSavingState = false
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
