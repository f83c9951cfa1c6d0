package com.aldetro.interactive.service.wallpaper

import base.BaseService
import com.aldetro.interactive.bean.config.BasicResource

/**
 * Sets a role wallpaper resource for a caller.
 */
interface WallpaperSetHelper : BaseService {
    fun set(from: String, roleId: Int, resource: BasicResource?)
}
