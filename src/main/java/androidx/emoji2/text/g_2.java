package androidx.emoji2.text;

import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandleParse;

/**
 * Disk task picked by {@code kind}: 15 saves a protocol call's parsed value and posts its result as success.
 */
public final class g_2 implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public g_2(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15:
                BaseProtocolNoTokenHandleParse.runSaveAndPost((BaseProtocolNoTokenHandleParse) target, first, second);
                break;
        }
    }
}
