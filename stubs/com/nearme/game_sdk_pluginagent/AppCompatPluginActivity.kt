// Stand-in for the base activity of the game/plugin host SDK (com.nearme.game_sdk_pluginagent): a
// plugin's pages run inside host activities of this type. Here it is a plain AppCompatActivity,
// so a pay web page started from plugin code gets an ordinary activity host.
package com.nearme.game_sdk_pluginagent

import androidx.appcompat.app.AppCompatActivity

open class AppCompatPluginActivity : AppCompatActivity()
