/*
 * Lifecycle observer that hands every lifecycle event, with its owner, to
 * PayZoomWindowManager.onLifecycleEvent, keeping no state of its own.
 */
package download3;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.oplus.pay.opensdk.galvoza.manager.PayZoomWindowManager;

public final class ZoomWindowObserver implements LifecycleEventObserver {

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        PayZoomWindowManager.onLifecycleEvent(source, event);
    }
}
