package com.aldetro.interactive.common.base

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    /**
     * Log tag of the concrete fragment, capped at 23 characters like BaseActivity.simpleName.
     */
    @Suppress("PropertyName")
    val TAG: String = javaClass.simpleName.take(23)
}
