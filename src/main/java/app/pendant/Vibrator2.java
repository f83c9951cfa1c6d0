/*
 * Interface for a vibration controller that is set up with a Context, reports a ComponentName and
 * vibrates for a given length in milliseconds. VibratorCompat sends a fixed short pulse to any
 * implementation.
 */
package app.pendant;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;

/**
 * 振动控制器接口
 */
@SuppressLint("PrivateApi")
public interface Vibrator2 {

    void init(Context context);

    /**
     * 获取当前组件名
     */
    ComponentName getComponent();

    /**
     * 执行振动
     * @param duration 振动时长(毫秒)
     */
    void vibrate(long duration);

    /**
     * 默认实现：短震动反馈
     */
    final class VibratorCompat {
        public static void triggerVibration(Vibrator2 core) {
            core.vibrate(100L); // 100ms震动
        }
    }
}
