/*
 * Wraps a fragment as a no-argument function that returns that same fragment on every call.
 */
package com.aldetro.interactive.main.ui.home

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val thisViewModels: Fragment) :
    () -> Any {
    override operator fun invoke(): Any {
        return thisViewModels
    }
}
