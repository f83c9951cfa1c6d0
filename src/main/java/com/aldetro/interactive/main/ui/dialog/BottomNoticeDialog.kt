package com.aldetro.interactive.main.ui.dialog

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.aldetro.interactive.main.shape.ShapeTextView
import app.res.ColorRes
import span.LinkSpan

/**
 * A notice shown at the bottom of the screen: a title, two paragraphs whose link texts can be
 * clicked, and a negative and a positive button. The caller builds the AlertDialog around
 * contentView and binds the views.
 */
class BottomNoticeDialog(val activity: FragmentActivity) {
    var title: String? = null
    var content1: String? = null
    var content2: String? = null

    /**
     * Texts inside the paragraphs that are shown as links.
     */
    var links: List<String> = emptyList()
    var onLinkClick: ((String) -> Unit)? = null

    var negativeText: String? = null
    var positiveText: String? = null
    var negativeListener: ((AlertDialog) -> Unit)? = null
    var positiveListener: ((AlertDialog) -> Unit)? = null
    var cancelable: Boolean = true

    var contentView: View? = null
    var dialog: AlertDialog? = null
    var titleView: AppCompatTextView? = null
    var content1View: AppCompatTextView? = null
    var content2View: AppCompatTextView? = null
    var negativeButton: AppCompatTextView? = null
    var positiveButton: ShapeTextView? = null

    /**
     * Sets [content] on [view], with each occurrence of a link text coloured and clickable.
     */
    fun applyContent(content: String, view: TextView?) {
        if (links.isEmpty()) {
            view?.text = content
            return
        }
        val color = activity.resources.getColor(ColorRes.dialog_link_color, null)
        val spannable = SpannableString(content)
        for (link in links) {
            if (link.isEmpty()) continue
            var start = content.indexOf(link)
            while (start != -1) {
                val end = start + link.length
                spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(LinkSpan(link, color) { onLinkClick?.invoke(it) }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = content.indexOf(link, end)
            }
        }
        view?.text = spannable
        if (onLinkClick != null) {
            view?.movementMethod = LinkMovementMethod.getInstance()
            view?.highlightColor = 0
        }
    }

    /**
     * Button 0 is the negative one, any other the positive one; the listener gets the dialog,
     * which is then dismissed.
     */
    fun onButtonClick(index: Int) {
        val dialog = dialog ?: return
        val listener = if (index == 0) negativeListener else positiveListener
        listener?.invoke(dialog)
        dialog.dismiss()
    }
}
