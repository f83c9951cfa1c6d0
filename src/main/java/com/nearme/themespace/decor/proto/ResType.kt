/*
 * Holds integer codes for resource types; THEME is zero.
 */
package com.nearme.themespace.decor.proto

object ResType {

  // theme
  const val THEME: Int = 0x0

  const val LIVE_WALLPAPER: Int = 0x0c

  const val STICK_WALLPAPER: Int = 0x11
}
