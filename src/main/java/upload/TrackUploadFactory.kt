package upload

import android.content.Context
import androidx.appcompat.app.i_2
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Upload factory of the trace SDK: sends each trace record as a track event of the statistics SDK,
 * stamped with the client time. It holds the context only softly (see i_2.upload).
 */
open class TrackUploadFactory(context: Context?) : i_2(context) {
    /** Client time format of the records; made on first use. */
    val simpleDateFormat: Lazy<SimpleDateFormat> = lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US) }
}
