/*
 * Activity that hosts one fragment, built by createFragment and added to flContainer under the tag
 * from getFragmentTag.
 */
package com.aldetro.interactive.common.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.res3.LayoutIds
import app.res3.ViewIds

abstract class BaseOneFragmentActivity: BaseActivity() {

    abstract fun getFragmentTag(): String

    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.act_fragment)

        val tag = getFragmentTag()
        // After recreation the fragment manager restores the tagged fragment, so this check stops
        // a duplicate. allowStateLoss lets the commit go through even after state was saved.
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            val fragment = createFragment()
            supportFragmentManager.commit(allowStateLoss = true) {
                add(ViewIds.flContainer, fragment, tag)
            }
        }
    }
}
