// Stand-in for the theme-store host's plugin SDK service base (the host program that can load the
// desk pet as a plugin). Run inside this app, the plugin service is a plain Android Service.
package com.heytap.themestore.decorplugin.plugin

import android.app.Service

abstract class PluginService : Service()
