/*
 * Opens from a shortcut without transition animations and first asks the theme store service to
 * handle a jump with source "desktop" and a link to the home route. If that call reports true, the
 * activity just closes. Otherwise it starts HomeActivity and then closes.
 */
package com.aldetro.interactive.main.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.aldetro.interactive.main.ui.home.HomeActivity
import kotlinx.coroutines.launch
import app.intent.UrlJumpHandler
import app.track.util.TrackUtils

class ShortcutEnterActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(0, 0)
    UrlJumpHandler.logInfo("ShortcutEnterActivity", "ShortcutEnterActivity被创建啦")

    lifecycleScope.launch {
      val result = TrackUtils.getThemeStoreService().jumpToInstallApk(
        "desktop",
        Uri.Builder()
          .scheme("aldetro")
          .authority("aldetro.com")
          .path("/main/home")
          .build()
          .toString(),
        this@ShortcutEnterActivity
      )
      // A failed result gives null from getOrNull, so both failure and false fall through to
      // opening HomeActivity.
      if (result.getOrNull() == true) {
        finish()
        overridePendingTransition(0, 0)
        return@launch
      }

      // Starting the next activity before finish() keeps the hand-off seamless. The repeated zero
      // transitions suppress animation for both steps.
      startActivity(Intent(this@ShortcutEnterActivity, HomeActivity::class.java))
      overridePendingTransition(0, 0)
      finish()
      overridePendingTransition(0, 0)
    }
  }
}
