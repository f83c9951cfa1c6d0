package switcher

import android.widget.CompoundButton
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * The offline package switch of OfflineTestActivity: turns LanviDex offline packages on or off.
 */
class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        GlobalConfigManager.lanviDexEnabled = isChecked
    }
}
