/*
 * Test screen with a switch that starts from GlobalConfigManager.lanviDexEnabled and two buttons,
 * each given its own OfflineTestClickListener.
 */
package com.braratra.lanvidex.test

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.main.ui.home.OfflineTestClickListener
import com.braratra.lanvidex.LanviDexIds
import com.braratra.lanvidex.LanviDexLayoutIds
import switcher.CheckedChangeListener

class OfflineTestActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(LanviDexLayoutIds.activity_offline_test)

        val switcherCompat = findViewById<SwitchCompat>(LanviDexIds.switcher_offline_pkg)
        // The flag is read only once, when the screen is created, so a change made elsewhere later
        // does not show until the activity is recreated.
        switcherCompat.isChecked = GlobalConfigManager.lanviDexEnabled
        switcherCompat.setOnCheckedChangeListener(CheckedChangeListener())

        val reqGlobalConfigButton = findViewById<Button>(LanviDexIds.btn_req_offline_pkg_info)
        // The request button and the clear button each get a separate listener instance, told
        // apart only by the integer argument, 1 or 2.
        reqGlobalConfigButton.setOnClickListener(OfflineTestClickListener(1))
        val clearLanviDexButton = findViewById<Button>(LanviDexIds.btn_clear_offline_pkg)
        clearLanviDexButton.setOnClickListener(OfflineTestClickListener(2))
    }
}
