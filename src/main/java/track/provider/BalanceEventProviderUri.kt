/*
 * Builds the balance event provider's content URI, on first access, from the app's package name
 * and a fixed suffix.
 */
package track.provider

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.aldetro.interactive.account.repo.WebInsetsHelper

object BalanceEventProviderUri {

    /**
     * ContentConfig must already hold a context when this is first read.
     */
    val uri by lazy {
        Uri.parse("content://" + WebInsetsHelper.concat(ContentConfig.getContext().packageName, ".Track.BalanceEventProvider"))
    }
}
