package com.braratra.lanvidex

import androidx.room.Room
import com.braratra.lanvidex.db.LanviDexDatabase
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The offline package records of LanviDex, kept in its Room database. Database work runs on the
 * IO dispatcher.
 */
class LanviDexRepository(private val database: LanviDexDatabase) {
    suspend fun deleteAll() = withContext(Dispatchers.IO) {
        database.resRecordDao().deleteAll()
    }
}

/**
 * Opened on first use, in the application's context.
 */
internal val lanviDexRepository: LanviDexRepository by lazy {
    LanviDexRepository(
        Room.databaseBuilder(
            GlobalConfigManager.getApplicationInstance(),
            LanviDexDatabase::class.java,
            "lanvidex_offline_pkg.db"
        ).build()
    )
}
