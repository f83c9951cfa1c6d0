package stats

import android.content.Context
import android.os.Vibrator
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * The device's vibrator, looked up from the application context.
 */
class VibrateController @JvmOverloads constructor(context: Context = GlobalConfigManager.getApplicationInstance()) {
    val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
}
