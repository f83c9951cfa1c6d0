@file:JvmName("LogTagPrefix")

package platform

/** Prefix put before the log tags of the pendant plugin; the plugin application sets it first thing. */
@Volatile
var logTagPrefix: String = ""
