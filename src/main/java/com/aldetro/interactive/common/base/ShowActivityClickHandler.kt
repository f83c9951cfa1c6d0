/*
 * A (View, position, item) callback that ignores its arguments and just makes the activity rebind
 * its views.
 */
package com.aldetro.interactive.common.base

import android.view.View

class ShowActivityClickHandler(
    private val activity: BaseShowActivity<*>
) : (View, Int, Any?) -> Unit {
    override fun invoke(v: View, position: Int, item: Any?) {
        activity.bindViews()
    }
}
