/*
 * Same mapping as the Color observer, for OplusAppSwitchManager callbacks: each enter or exit
 * becomes a LifecycleEvent with the info's targetName and replaces the value of
 * PendantAppSwitchProvider.switchState. A null info still yields an event, with a null name.
 */
package com.aldetro.interactive.pendant.utils

import com.oplus.app.OplusAppEnterInfo
import com.oplus.app.OplusAppExitInfo
import com.oplus.app.OplusAppSwitchManager

import model.LifecycleEvent

class OplusAppSwitchObserver : OplusAppSwitchManager.OnAppSwitchObserver {

    override fun onAppEnter(info: OplusAppEnterInfo?) {
        PendantAppSwitchProvider.switchState.value = LifecycleEvent.AppEnter(info?.targetName)
    }

    override fun onAppExit(info: OplusAppExitInfo?) {
        PendantAppSwitchProvider.switchState.value = LifecycleEvent.AppExit(info?.targetName)
    }

    override fun onActivityEnter(info: OplusAppEnterInfo?) {
        PendantAppSwitchProvider.switchState.value = LifecycleEvent.ActivityEnter(info?.targetName)
    }

    override fun onActivityExit(info: OplusAppExitInfo?) {
        PendantAppSwitchProvider.switchState.value = LifecycleEvent.ActivityExit(info?.targetName)
    }
}
