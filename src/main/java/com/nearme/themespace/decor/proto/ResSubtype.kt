/*
 * Holds integer codes for resource subtypes, written in hex.
 */
package com.nearme.themespace.decor.proto

object ResSubtype {

  // ip
  const val IP_SPACE = 0x02

  // 系统app
  const val SYSTEM_APP = 0x05
}
