// Stand-in for the Oplus OS SDK class com.oplus.app.OplusAppSwitchConfig (system app-switch API,
// not available off-device): which packages (type 1) and activities (type 2) to watch.
package com.oplus.app

class OplusAppSwitchConfig {
    val configs = LinkedHashMap<Int, MutableList<String>>()

    fun addAppConfig(type: Int, names: List<String>) {
        configs.getOrPut(type) { ArrayList() }.addAll(names)
    }
}
