/*
 * Handles a playback error for one path. The error is always reported, with a "-backup" suffix
 * when the failing file is backup.mp4. Any other failing file makes the engine load backup.mp4
 * instead.
 */
package com.aldetro.interactive.business.wallpaper.service

import com.aldetro.interactive.business.wallpaper.WallpaperVisibilityStats
import logging.Logger

class PlaybackErrorListener(
  val service: FileWallpaperService,
  val path: String,
  val engine: FileWallpaperService.UnifiedWallpaperEngine
) {
  fun onError(what: Int, code: Int, extra: String) {
    if (path == "backup.mp4") {
      Logger.e("FileWallpaperService", "备份壁纸播放失败")
      // 播放备份, 但是仍上报
      WallpaperVisibilityStats.WallpaperErrorReporter.reportPlayerError(what, code, extra + "-backup", path)
    } else {
      // 上报错误, 并且默认播放一次备份壁纸
      WallpaperVisibilityStats.WallpaperErrorReporter.reportPlayerError(what, code, extra, path)
      engine.loadVideo("backup.mp4")
    }

  }
}
