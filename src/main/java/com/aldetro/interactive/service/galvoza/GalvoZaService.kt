/*
 * Declares how the task wall is opened and its version read.
 */
package com.aldetro.interactive.service.galvoza

import android.app.Activity
import base.BaseService

/**
 * The task wall.
 */
interface GalvoZaService : BaseService {
    /**
     * The callback is optional and takes two strings.
     */
    fun launchGalvoZa(activity: Activity, map: Map<String, String>, galvoZaInfoCallback: ((String, String) -> Unit)?)

    fun galvoZaVersionCode(): Int
}
