/*
 * Returns the produced fragment as a ViewModelStoreOwner; the cast throws ClassCastException if
 * the object is not one.
 */
package com.aldetro.interactive.main.ui.home

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(private val ownerProducer: FragmentOwnerProducer) :
    () -> ViewModelStoreOwner {
    override operator fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
