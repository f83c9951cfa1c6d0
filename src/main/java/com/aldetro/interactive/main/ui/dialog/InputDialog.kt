package com.aldetro.interactive.main.ui.dialog

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class InputDialog(val context: Context) {

    var title: String? = null
    var hint: String? = null
    var confirmText: String? = null
    var cancelText: String? = null
    var textSize: Int = 18
    var defaultText: String? = null
    var message: String? = null
    var onConfirm: ((String) -> Unit)? = null

    var dialog: AlertDialog? = null
    var messageView: TextView? = null
    var inputView: EditText? = null
    var iconView: ImageView? = null

    /**
     * The keyboard is hidden through inputView's window token before dismissing; each step is
     * skipped when its view or dialog is null.
     */
    fun hideKeyboardAndDismiss() {
        inputView?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        dialog?.dismiss()
    }
}
