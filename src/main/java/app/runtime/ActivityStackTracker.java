/*
 * Keeps a stack of weak references to the app's activities, driven by the lifecycleCallbacks
 * object, which only fills the stack once it is registered with the Application. onActivityCreated
 * pushes a reference and onActivityDestroyed removes the matching one; the other lifecycle events
 * leave the stack alone. Both changes lock the outer tracker instance, so code that reads
 * activityStack can hold the same lock. The weak references do not keep a destroyed activity
 * alive.
 */
package app.runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity 栈追踪器
 * 用于跟踪应用的 Activity 生命周期
 *
 */
public final class ActivityStackTracker {

    // Activity 栈
    public final Stack<WeakReference<Activity>> activityStack = new Stack<>();
    
    // Activity 生命周期回调
    public final ActivityLifecycleTracker lifecycleCallbacks = new ActivityLifecycleTracker();
    
    /**
     * Activity 生命周期追踪器
     */
    private final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Locks the outer tracker rather than the callback object or the Stack itself, so one
            // monitor covers both the push and the removal scan.
            synchronized (ActivityStackTracker.this) {
                if (activity != null) {
                    activityStack.push(new WeakReference<>(activity));
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ActivityStackTracker.this) {
                if (activity == null) {
                    return;
                }
                // 查找并移除对应的 Activity
                int size = activityStack.size();
                // Scanning from the top finds the newest entry first; with the stack [A, B, C] and
                // C destroyed, the match comes at index 2 on the first pass.
                for (int index = size - 1; index >= 0; index--) {
                    try {
                        WeakReference<Activity> weakRef = activityStack.get(index);
                        if (weakRef != null) {
                            Activity stackActivity = weakRef.get();
                            // Matching is by identity, so only the entry of the destroyed
                            // instance is removed. Cleared weak references are skipped and stay
                            // on the stack.
                            if (stackActivity != null && 
                                stackActivity == activity) {
                                activityStack.remove(index);
                                // Only one entry is removed per call, because one reference is
                                // pushed per created activity.
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                        // 忽略异常
                    }
                }
            }
        }

        /**
         * Start, resume, pause, stop and save-state events do not change the stack.
         */
        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    }
}
