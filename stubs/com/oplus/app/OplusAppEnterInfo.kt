// Stand-in for the Oplus OS SDK class com.oplus.app.OplusAppEnterInfo (system app-switch API,
// not available off-device): the event data the project code reads.
package com.oplus.app

/** An app or activity enter event; [targetName] is the package or activity class concerned. */
class OplusAppEnterInfo {
    @JvmField
    var targetName: String? = null
}
