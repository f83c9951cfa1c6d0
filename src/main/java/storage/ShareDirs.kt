package storage

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import java.io.File

/**
 * A file or folder under the app's private files folder, by its relative [path].
 */
fun getResourceFile(path: String): File =
    File(GlobalConfigManager.getApplicationInstance().filesDir, path)

/**
 * The folder that holds one role's unpacked resources and its config.json.
 */
fun getShareDir(roleId: Int): File = getResourceFile("share/$roleId")

/**
 * Where an update of one resource is downloaded before it is moved into the role's share folder;
 * the layout under temp mirrors the one under the share folder.
 */
fun getShareTempFile(roleId: Int, resourceId: Int, dirName: String): File =
    getResourceFile("share/$roleId/temp/$dirName/$resourceId")
