// Stand-in for the ColorOS SDK class com.color.app.ColorAppEnterInfo (system app-switch API,
// not available off-device): the event data the project code reads.
package com.color.app

/** An app or activity enter event; [targetName] is the package or activity class concerned. */
class ColorAppEnterInfo {
    @JvmField
    var targetName: String? = null
}
