package com.oplus.pay.opensdk.web.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Opens the pay web container of a plugin host in a full-screen dialog instead of a new
 * activity: the launch bundle becomes the arguments of the [PluginPayWebContainerFragment]
 * shown inside it.
 */
class PluginDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = CONTAINER_ID }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored dialog gets its container fragment back from the child fragment manager.
        if (childFragmentManager.findFragmentByTag(CONTAINER_TAG) == null) {
            childFragmentManager.beginTransaction()
                .replace(CONTAINER_ID, PluginPayWebContainerFragment.newInstance(arguments), CONTAINER_TAG)
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    fun showDialogFragment(activity: FragmentActivity) {
        val manager = activity.supportFragmentManager
        if (manager.isStateSaved) {
            return
        }
        show(manager, TAG)
    }

    companion object {
        private const val TAG = "PluginDialogFragment"
        private const val CONTAINER_TAG = "plugin_web_container"
        private val CONTAINER_ID = View.generateViewId()

        @JvmStatic
        fun newInstance(bundle: Bundle?): PluginDialogFragment {
            val fragment = PluginDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
