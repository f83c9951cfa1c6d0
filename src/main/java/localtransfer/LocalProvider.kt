package localtransfer

import android.os.IBinder
import java.util.concurrent.ConcurrentHashMap

/**
 * Transfer binders registered inside this process by component name; used instead of asking the
 * dispatcher provider when the caller is the platform package itself.
 */
class LocalProvider private constructor() {
    @JvmField
    val binders = ConcurrentHashMap<String, IBinder>()

    companion object {
        private val INSTANCE = LocalProvider()

        @JvmStatic
        fun getInstance(): LocalProvider = INSTANCE
    }
}
