/*
 * Makes a span of dialog text clickable, forwarding clicks to the builder's linkListener with this
 * span's text, and draws it in linkColor without underline.
 */
package com.aldetro.interactive.main.ui.dialog

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 链接点击事件处理
 */
internal class ClickableLinkSpan(
  val holder: DialogContentBuilder,
  val text: String,
  val linkColor: Int
) : ClickableSpan() {

  override fun onClick(widget: View) {
    // A null listener makes the click a no-op.
    holder.linkListener?.invoke(text)
  }

  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)
    // Overrides the default underline and link color set by the superclass call.
    ds.isUnderlineText = false
    ds.color = linkColor
  }
}
