// Stand-in for the ColorOS SDK class com.color.app.ColorAppSwitchManager (system app-switch API,
// not available off-device): only the observer interface the project code implements.
package com.color.app

class ColorAppSwitchManager private constructor() {
    interface OnAppSwitchObserver {
        fun onAppEnter(colorAppEnterInfo: ColorAppEnterInfo?)
        fun onAppExit(colorAppExitInfo: ColorAppExitInfo?)
        fun onActivityEnter(colorAppEnterInfo: ColorAppEnterInfo?)
        fun onActivityExit(colorAppExitInfo: ColorAppExitInfo?)
    }
}
