/*
 * sendEvent passes the action to the window manager's playByAction, with a new LaunchTask built
 * from 18 on each call.
 */
package app.pendant;

import com.aldetro.interactive.pendant.manager.PendantWindowManager;
import com.aldetro.interactive.stat.LaunchTask;

public final class PendantStats {

    public static void sendEvent(PendantWindowManager pendantWindowManager, String action) {
        pendantWindowManager.playByAction(action, new LaunchTask(18));
    }
}
