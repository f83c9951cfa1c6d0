/*
 * Reads the StdId from the ContentConfig instance only when invoked and passes it to the callback
 * on the invoking thread.
 */
package com.oplus.nearx.track

import com.oplus.nearx.track.internal.common.content.ContentConfig

class StdIdCallbackAction(private val callback: (StdId) -> Unit) : Function0<Unit> {

  override fun invoke() {
    val stdId = ContentConfig.getInstance().getStdID()
    callback.invoke(stdId)
  }

}
