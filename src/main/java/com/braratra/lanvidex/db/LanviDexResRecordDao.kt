package com.braratra.lanvidex.db

import androidx.room.Dao
import androidx.room.Query

/**
 * Access to the offline package resource records (table offline_pkg_res_record).
 */
@Dao
interface LanviDexResRecordDao {
    @Query("DELETE FROM offline_pkg_res_record")
    fun deleteAll()
}
