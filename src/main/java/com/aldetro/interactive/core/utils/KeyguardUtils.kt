/*
 * Reports whether the keyguard (lock screen) is currently showing, by asking the system
 * KeyguardManager.
 */
package com.aldetro.interactive.core.utils

import android.app.Application
import android.app.KeyguardManager
import android.content.Context

object KeyguardUtils {
  
  /**
   * 使用KeyguardManager检测（需要Context）
   */
  fun isKeyguardLocked2(application: Application): Boolean {
    return try {
      val keyguardManager = application.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
      keyguardManager.isKeyguardLocked
    } catch (e: Throwable) {
      // Any failure, including a missing service, is reported as not locked.
      false
    }
  }
}
