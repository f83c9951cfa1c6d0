/*
 * A predicate that matches a weak reference whose referent equals the given activity, so removeAll
 * can drop that activity's entries; cleared references never match.
 */
package com.aldetro.interactive.utils

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityMatcher(private val activity: Activity, private val mode: Int) :
    (WeakReference<Activity>) -> Boolean {
    override fun invoke(item: WeakReference<Activity>): Boolean {
        return when (mode) {
            0 -> item.get() == activity
            1 -> item.get() == activity
            2 -> item.get() == activity
            else -> item.get() == activity
        }
    }
}
