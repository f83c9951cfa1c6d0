package androidx.appcompat.app;

import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandle;

/**
 * Disk task picked by {@code kind}: 23 saves a protocol call's result and posts it as success.
 */
public final class h_2 implements Runnable {
    public final Object target;
    public final int kind;
    public final Object value;

    public h_2(Object target, int kind, Object value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 23:
                BaseProtocolNoTokenHandle.runSaveAndPost((BaseProtocolNoTokenHandle) target, value);
                break;
        }
    }
}
