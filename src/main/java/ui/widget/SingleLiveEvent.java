/*
 * Wraps each observer so a value reaches observers once after each setValue; whichever wrapper
 * runs first clears the shared flag.
 */
package ui.widget;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 仅分发一次给订阅者的数据事件持有者。
 */
public final class SingleLiveEvent<T> extends MutableLiveData<T> {

    public final AtomicBoolean hasValue = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // 只有在新值设置后才分发一次
        super.observe(owner, o -> {
            // With several observers only the first to run consumes the flag; the rest skip this
            // value.
            if (hasValue.compareAndSet(true, false)) {
                observer.onChanged(o);
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        hasValue.set(true);
        super.setValue(t);
    }
}
