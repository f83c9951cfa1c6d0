/*
 * Declares a class marked @JsApiExport whose only member is a private log tag constant.
 */
package com.aldetro.interactive.main.ui

import annotations.JsApiExport

@JsApiExport
class ActivityPendantServiceStarter {
  companion object {
    private const val TAG = "ActivityPendantServiceStarter"
  }
}
