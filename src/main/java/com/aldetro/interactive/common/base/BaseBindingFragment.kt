/*
 * Fragment counterpart of the binding activity. The binding is inflated reflectively on first use,
 * its root becomes the fragment's view, and initView runs on it once that view exists.
 */
package com.aldetro.interactive.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseBindingFragment<VB : ViewBinding> : BaseFragment() {

    val binding: VB by lazy { createBinding() }

    private fun createBinding(): VB {
        val typeArguments = javaClass.genericSuperclass
        // Same rule as the activity: the subclass must name a concrete binding class directly as
        // this class's type argument.
        val typeArgument = (typeArguments as ParameterizedType).actualTypeArguments[0] as Class<*>
        val invokeBinding = typeArgument.getMethod("inflate", LayoutInflater::class.java)
        @Suppress("UNCHECKED_CAST")
        return invokeBinding.invoke(null, layoutInflater) as VB
    }

    /**
     * The given inflater and container are unused. The lazy binding is created once per fragment
     * instance, so every call returns that same root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.initView()
    }

    abstract fun VB.initView()
}
