// Stand-in for the ColorOS SDK class com.color.app.ColorAppExitInfo (system app-switch API,
// not available off-device): the event data the project code reads.
package com.color.app

/** An app or activity exit event; [targetName] is the package or activity class concerned. */
class ColorAppExitInfo {
    @JvmField
    var targetName: String? = null
}
