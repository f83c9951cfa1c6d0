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
    var positiveText: String? = null
    var negativeText: String? = null
    var textSize: Int = 18
    var inputText: String? = null
    var description: String? = null

    /**
     * Longest input the field takes.
     */
    var maxLength: Int = Int.MAX_VALUE
    @JvmField
    var onConfirm: ((String) -> Unit)? = null

    var dialog: AlertDialog? = null
    var messageView: TextView? = null
    @JvmField
    var editText: EditText? = null
    var clearButton: ImageView? = null
    var charCountView: TextView? = null

    /**
     * The keyboard is hidden through editText's window token before dismissing; each step is
     * skipped when its view or dialog is null.
     */
    fun close() {
        editText?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        dialog?.dismiss()
    }
}
