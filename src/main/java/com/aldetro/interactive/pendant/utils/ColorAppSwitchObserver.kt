/*
 * Turns each of the four ColorAppSwitchManager callbacks into the matching LifecycleEvent,
 * carrying the info's targetName, and writes it into PendantAppSwitchProvider.switchState, where
 * collectors see only the most recent event. A null info is not dropped; it produces an event with
 * a null name.
 */
package com.aldetro.interactive.pendant.utils

import com.color.app.ColorAppEnterInfo
import com.color.app.ColorAppExitInfo
import com.color.app.ColorAppSwitchManager

import model.LifecycleEvent

class ColorAppSwitchObserver : ColorAppSwitchManager.OnAppSwitchObserver {

    override fun onAppEnter(colorAppEnterInfo: ColorAppEnterInfo?) {
        PendantAppSwitchProvider.switchState.value =
            LifecycleEvent.AppEnter(colorAppEnterInfo?.targetName)
    }

    override fun onAppExit(colorAppExitInfo: ColorAppExitInfo?) {
        PendantAppSwitchProvider.switchState.value =
            LifecycleEvent.AppExit(colorAppExitInfo?.targetName)
    }

    override fun onActivityEnter(colorAppEnterInfo: ColorAppEnterInfo?) {
        PendantAppSwitchProvider.switchState.value =
            LifecycleEvent.ActivityEnter(colorAppEnterInfo?.targetName)
    }

    override fun onActivityExit(colorAppExitInfo: ColorAppExitInfo?) {
        PendantAppSwitchProvider.switchState.value =
            LifecycleEvent.ActivityExit(colorAppExitInfo?.targetName)
    }
}
