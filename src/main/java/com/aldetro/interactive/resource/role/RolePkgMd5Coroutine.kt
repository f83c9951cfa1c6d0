package com.aldetro.interactive.resource.role

import com.oplus.nearx.track.internal.remoteconfig.s_2

/**
 * Internal to this module; the result is whatever s_2.q returns for the zip file.
 */
internal fun RolePkgMd5Coroutine(zipFile: java.io.File) = s_2.q(zipFile)
