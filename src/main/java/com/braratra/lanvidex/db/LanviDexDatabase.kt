package com.braratra.lanvidex.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.braratra.lanvidex.db.entity.LanviDexResRecord

/**
 * Changing LanviDexResRecord columns requires raising this version and supplying a Room
 * migration.
 */
@Database(entities = [LanviDexResRecord::class], version = 1)
abstract class LanviDexDatabase : RoomDatabase() {
    abstract fun resRecordDao(): LanviDexResRecordDao
}
