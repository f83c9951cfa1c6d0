/*
 * Forwards a click to the adapter's selectCallback with the bound position and the item at that
 * index.
 */
package com.aldetro.interactive.common.base

import android.view.View

class ItemClickListener(
    private val holder: BaseShowActivity.ItemAdapter<*>,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.selectCallback(v, position, holder.items[position])
    }
}
