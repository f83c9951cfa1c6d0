/*
 * Names the four ap verification fields: package, key, signature and version.
 */
package com.nearme.themespace.decor.proto

object VerifyHeader {

  // ap包名
  const val AP_PKG = "ap_pkg"

  // ap秘钥
  const val AP_KEY = "ap_key"

  // ap签名
  const val AP_SEC = "ap_sec"

  // ap包名版本号
  const val AP_VER = "ap_ver"
}
