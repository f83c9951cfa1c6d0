/*
 * Keeps a stack of weak references to activities in the order they were created. The nested
 * lifecycle callbacks take effect only once they are registered with an Application. They push
 * each newly created activity and, when one is destroyed, scan from the top to remove its entry.
 * Both changes lock the ActivityTracker instance, so code reading the stack sees a consistent
 * state when it holds the same lock. The weak references let activities be collected even while
 * they are still listed.
 */
package app.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public final class ActivityTracker {
    /**
     * Newest entry sits on top; readers can walk it from the end for the most recently created
     * activity.
     */
    public final Stack<WeakReference<Activity>> activities = new Stack();
    public final LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();

    final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        LifecycleCallbacks() {
        }

        public final void onActivityCreated(Activity activity, Bundle bundle) {
            // Locks the outer tracker, the same lock as onActivityDestroyed, so a push never
            // interleaves with a removal scan.
            synchronized (ActivityTracker.this) {
                if (activity != null) {
                    ActivityTracker.this.activities.push(new WeakReference(activity));
                }
            }
        }

        public final void onActivityStarted(Activity activity) {
        }

        public final void onActivityResumed(Activity activity) {
        }

        public final void onActivityPaused(Activity activity) {
        }

        public final void onActivityStopped(Activity activity) {
        }

        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public final void onActivityDestroyed(Activity activity) {
            synchronized (ActivityTracker.this) {
                if (activity != null) {
                    // Removes the most recent entry that refers to the destroyed activity
                    for (int i = ActivityTracker.this.activities.size() - 1; i >= 0; i--) {
                        // An exception while reading one entry is swallowed, and the scan moves on
                        // to the next lower index.
                        try {
                            WeakReference weakReference = (WeakReference) ActivityTracker.this.activities.get(i);
                            if (weakReference != null) {
                                Activity trackedActivity = (Activity) weakReference.get();
                                // Matching is by instance, so with several live instances of one
                                // class only the destroyed one is removed.
                                if (trackedActivity != null && trackedActivity == activity) {
                                    ActivityTracker.this.activities.remove(i);
                                    // Returning after the first match removes a single entry: if
                                    // one instance had been pushed twice, only the upper copy
                                    // goes.
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }
}
