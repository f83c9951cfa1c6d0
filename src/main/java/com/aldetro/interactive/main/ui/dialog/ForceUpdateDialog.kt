/*
 * Shows an update prompt that cannot be cancelled, filled with the title, app name and notice from
 * UpdateAppData, plus the store icon when the service returns one. Both buttons share
 * UpdateDialogClickListener and differ only by an action code: the progress button uses 0, which
 * opens a market listing, and the exit button uses 1, which runs onUpdateClick.
 */
package com.aldetro.interactive.main.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.aldetro.interactive.business.main.R
import com.aldetro.interactive.business.main.databinding.DialogForceUpdateThemeStoreBinding
import com.aldetro.interactive.main.data.UpdateAppData
import dialog.BaseBindingDialog
import app.track.util.TrackUtils

class ForceUpdateDialog(
    context: Context, val appData: UpdateAppData,
    val onUpdateClick: () -> Unit
) :
    BaseBindingDialog<DialogForceUpdateThemeStoreBinding>(context, 0) {
    var binding: DialogForceUpdateThemeStoreBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogForceUpdateThemeStoreBinding.inflate(LayoutInflater.from(context))
        this.binding = binding
        setContentView(binding.root)
        // The back key and outside touches do not close the dialog.
        setCancelable(false)
        binding.title.setText(appData.title)
        binding.appName.setText(appData.appName)
        binding.updateNote.setText(appData.updateNotice)
        val icon = TrackUtils.getThemeStoreService().getThemeStoreIcon()
        if (icon != null) {
            binding.appIcon.setImageDrawable(icon)
        }
        this.binding?.progressButton?.let { it.text = context.getString(R.string.update_now) }
        this.binding?.progressButton?.let { it.progress = 100f }
        // Code 0 selects the market branch in UpdateDialogClickListener, and any other code runs
        // onUpdateClick.
        binding.progressButton.setOnClickListener(UpdateDialogClickListener(this, 0))
        binding.btnExit.setOnClickListener(UpdateDialogClickListener(this, 1))
    }
}
