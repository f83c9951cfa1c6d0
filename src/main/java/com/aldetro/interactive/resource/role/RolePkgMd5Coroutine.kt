/*
 * Exposes GlobalConfigManager's MD5 computation for a zip file inside this module.
 */
package com.aldetro.interactive.resource.role

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

internal fun RolePkgMd5Coroutine(zipFile: java.io.File) = GlobalConfigManager.computeMd5(zipFile)
