// Stand-in for the vendor SDK class com.oplus.os.OplusBuild (ROM build info of the device).
// Off such a ROM there is no OS version code: it answers 0.
package com.oplus.os

object OplusBuild {
    @JvmStatic
    fun getOplusOSVERSION(): Int = 0
}
