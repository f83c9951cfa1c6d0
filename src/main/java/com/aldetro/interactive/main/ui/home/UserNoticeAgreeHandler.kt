package com.aldetro.interactive.main.ui.home

import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.main.util.ListHolder
import app.track.util.TrackUtils

/**
 * Handles the user notice dialog buttons: kind 0 declines, any other kind agrees.
 */
class UserNoticeAgreeHandler(
    private val coordinator: HomeLauncher,
    private val kind: Int
) : (Any) -> Unit {

    override fun invoke(arg1: Any): Unit = when (kind) {
        0 -> {
            // Drop the tasks that were waiting for the agreement
            ListHolder.list.clear()
            coordinator.onDisagree.invoke()
        }
        else -> {
            // Queued tasks run once, in order, then are cleared so a later agree cannot run them
            // again.
            if (ListHolder.list.isNotEmpty()) {
                for (run in ListHolder.list) {
                    (run as Runnable).run()
                }
                ListHolder.list.clear()
            }
            val event = TrackUtils.getStatComponent2().event("aipets_click")
            event.put("page_id", "app_launch_page")
            event.put("module_id", "cta")
            event.put("button_id", "app_launch_cta_check")
            event.commit()

            UserStore.INSTANCE.putInt(1, "user_notice_agreed")
            // From now on the stored events may be sent.
            TrackUtils.getStatService().enableStatNet(true)

            // onAgree comes last, after queued tasks have run, the click is tracked and the
            // agreement is stored.
            coordinator.onAgree.invoke()
        }
    }

}
