package filter

import app.intent.UrlJumpHandler
import app.web.util.WebContainerUtils
import com.aldetro.interactive.bean.config.BasicResource
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.resource.util.DirectoryFileFilter
import storage.getShareDir
import types.ResourceType
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Filters a role's share folder against its newest config: resource folders that the config no
 * longer names are handed to the resource clear, which deletes them once nothing uses them.
 * At most [defaultProcessCount] stale folders are handed over per filter run; the rest wait for the
 * next run.
 */
class EntityParser(val defaultProcessCount: Int) {

    @JvmField
    val tag: String = "RoleResourceFilter"

    val filterTag: String
        get() = tag

    /**
     * One flag per role id, set while a filter of that role runs.
     */
    val filterJobs = ConcurrentHashMap<Int, AtomicBoolean>()

    fun filterRole(roleId: Int, role: RoleConfig) {
        // Folder name to the resource ids the config still uses in it.
        val used = HashMap<String, MutableSet<String>>()
        fun keep(type: ResourceType, resource: BasicResource?) {
            resource ?: return
            used.getOrPut(type.folderName()) { HashSet() }.add(resource.id.toString())
        }
        for (group in role.groups) {
            for (state in group.states) {
                for (pkg in state.packages) {
                    keep(ResourceType.VIDEOS, pkg.resources.video)
                    keep(ResourceType.WALLPAPER_DESK, pkg.resources.desktopWallpaper)
                    keep(ResourceType.WALLPAPER_LOCK, pkg.resources.lockscreenWallpaper)
                }
            }
        }
        val shareDir = getShareDir(roleId)
        val stale = ArrayList<String>()
        for (folder in ResourceType.values().map { it.folderName() }.distinct()) {
            val idDirs = File(shareDir, folder).listFiles(DirectoryFileFilter()) ?: continue
            val usedIds = used[folder].orEmpty()
            idDirs.filter { it.name !in usedIds }.forEach { stale.add(it.path) }
        }
        UrlJumpHandler.logMessage(tag, "Role $roleId has ${stale.size} unused resource folders.")
        if (stale.isEmpty()) return
        val batch = stale.take(defaultProcessCount.coerceAtLeast(1))
        WebContainerUtils.getResourceService().getResourceClear().clearPaths(*batch.toTypedArray())
    }
}
