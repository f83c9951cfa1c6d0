/*
 * Activity base that inflates a view binding by reflection from its type argument, sets the
 * binding's root as content, then hands the binding to onBindingReady.
 */
package com.aldetro.interactive.common.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseBindingActivity<VB : ViewBinding> : BaseActivity() {

    val binding: VB by lazy {
        // 通过泛型参数反射调用 VB.inflate(LayoutInflater)
        val typeArgument = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        @Suppress("UNCHECKED_CAST")
        typeArgument.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onBindingReady(binding)
    }

    abstract fun onBindingReady(binding: VB)

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
