package com.heytap.nearx.cloudconfig.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.heytap.nearx.cloudconfig.bean.CoreEntity

/**
 * Opens one database config file (the app's database named [name]); a new file gets the config
 * table hey_config with its twenty text columns.
 */
class CloudSQLiteDbHelper(context: Context, name: String, version: Int) :
    SQLiteOpenHelper(context, name, null, version) {

    override fun onCreate(db: SQLiteDatabase) {
        val columns = CoreEntity.COLUMNS.joinToString(separator = ", ") { "$it TEXT" }
        db.execSQL("CREATE TABLE IF NOT EXISTS ${CoreEntity.TABLE} (${CoreEntity.ID} INTEGER PRIMARY KEY AUTOINCREMENT, $columns)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
