// Stand-in for the theme store host program's side of the decor plug-in contract: the host loads
// the plug-in's application class (MyPluginApplication), asks it for its service proxy map, starts
// it with onInit(host application, plug-in context, process name) and hands it the decor list
// through onLoad. The real host is outside this project; this only makes those calls, the way the
// host makes them (by reflection, through IPluginApplication's helpers), and does nothing else.
package com.heytap.themestore.decorplugin.host

import android.app.Application
import android.content.Context
import com.heytap.themestore.decorplugin.IPluginApplication

class PluginHostStandIn(private val host: Application) {
    /** The plug-in's map from host container classes to its own classes, read at load time. */
    var proxyConfig: Map<String, String> = emptyMap()
        private set

    fun load(pluginClassName: String, pluginContext: Context, processName: String): Any {
        val plugin = Class.forName(pluginClassName).getDeclaredConstructor().newInstance()
        proxyConfig = IPluginApplication.invokeGetProxyConfig(plugin) ?: emptyMap()
        IPluginApplication.invokeOnInit(plugin, host, pluginContext, processName)
        return plugin
    }

    /** Hands the plug-in the decor list (a JSON array of DecorInfo) as the host does on load. */
    fun deliverDecors(plugin: Any, decorsJson: String): Boolean {
        return plugin.javaClass.getMethod("onLoad", String::class.java).invoke(plugin, decorsJson) as Boolean
    }
}
