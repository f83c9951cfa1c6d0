/*
 * Hosts a single web fragment whose address and title come from the launching intent's "url" and
 * "title" extras. It keeps the status bar transparent on creation and after every configuration
 * change. It also records a page-view event when the "target" extra names one of two policy pages.
 */
package com.aldetro.interactive.main.ui.web

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.aldetro.interactive.common.base.BaseOneFragmentActivity
import com.aldetro.interactive.utils.NavigationBarUtil
import app.track.util.TrackUtils

class CommonWebActivity : BaseOneFragmentActivity() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NavigationBarUtil.makeStatusBarTransparent(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationBarUtil.makeStatusBarTransparent(this)
    }

    override fun createFragment(): Fragment {

        val url = NavigationBarUtil.getIntentExtra(intent, "url")
        val title = NavigationBarUtil.getIntentExtra(intent, "title")

        val target = NavigationBarUtil.getIntentExtra(intent, "target")


        // Only these two target values emit the view event; any other target, or none, opens the
        // page without tracking.
        if (target == "PRIVACY_POLICY") {
            val builder = TrackUtils.getStatComponent2().event("aipets_view")
            builder.put("page_id", "pg_privacy_policy")
            builder.commit()
        } else if (target == "USER_AGREEMENT") {
            val builder = TrackUtils.getStatComponent2().event("aipets_view")
            builder.put("page_id", "pg_user_agreement")
            builder.commit()
        }
        // The fragment reads these same argument keys in its own onCreate, so the names must match
        // on both sides.
        return CommonWebFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putString("title", title)
            }
        }
    }

    override fun getFragmentTag(): String = "WebFragment"
}
