/*
 * Supplies the CreationExtras for a ViewModel lookup, taken from the lazily resolved store owner's
 * defaults or left empty.
 */
package com.aldetro.interactive.main.ui.home

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtras(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> CreationExtras {
    private val extrasProducer: (() -> CreationExtras)? = null
    override operator fun invoke(): CreationExtras {
        // With extrasProducer null, the owner decides: its default extras if it implements
        // HasDefaultViewModelProviderFactory, otherwise CreationExtras.Empty.
        return extrasProducer?.invoke()
            ?: ownerDelegate.value.let { owner ->
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            }
    }
}
