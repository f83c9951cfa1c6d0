package span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Marks [text] inside a dialog message as a link in [linkColor], without underline. A click is
 * handed to [onClick] when one is set.
 */
class LinkSpan @JvmOverloads constructor(
    val text: String,
    private val linkColor: Int,
    private val onClick: ((String) -> Unit)? = null
) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClick?.invoke(text)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = linkColor
    }
}
