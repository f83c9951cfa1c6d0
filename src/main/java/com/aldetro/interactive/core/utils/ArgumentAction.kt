/*
 * Wraps a string and a kind code as a one-argument function: kind 0 tests whether the input is a
 * KeyedCallOnce whose callKey() equals the string, and every other kind casts the input and passes
 * the string on, returning Unit.
 */
package com.aldetro.interactive.core.utils

import com.aldetro.interactive.business.wallpaper.impl.WallpaperEventListener
import pendant.PendantCallback
import service.ResourceConfigListener

class ArgumentAction(
  private val arg: String,
  private val kind: Int,
) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? =
    when (kind) {
      0 -> p1 is KeyedCallOnce && p1.callKey() == arg
      1 -> {
        (p1 as PendantCallback).onMessage(arg)
        Unit
      }
      2 -> {
        (p1 as ResourceConfigListener).onFailure(arg)
        Unit
      }
      else -> {
        (p1 as WallpaperEventListener).onFileChange(arg)
        Unit
      }
    }
}
