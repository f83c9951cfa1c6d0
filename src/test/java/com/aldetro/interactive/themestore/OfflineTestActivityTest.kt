/*
 * Checks LanviDex's offline test screen against a Room database on the file
 * lanvidex_offline_pkg.db. Two resource records are inserted with raw SQL, the screen's switch is
 * toggled to flip a global flag, and the clear button must empty the table that the test counts.
 */
package com.aldetro.interactive.themestore

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitUntil
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.room.Room
import com.braratra.lanvidex.LanviDexIds
import com.braratra.lanvidex.db.LanviDexDatabase
import com.braratra.lanvidex.test.OfflineTestActivity
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * LanviDex's offline test screen on its Room database: the switch turns offline packages on and
 * off, and "clear" deletes every stored record through the repository.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineTestActivityTest : BackendTest() {

    @Test
    fun switchAndClearWorkOnTheRoomDatabase() {
        val app = RuntimeEnvironment.getApplication()
        // allowMainThreadQueries lets the test run its count queries on the test thread without
        // Room's main-thread check.
        val db = Room.databaseBuilder(app, LanviDexDatabase::class.java, "lanvidex_offline_pkg.db")
            .allowMainThreadQueries().build()
        val sql = db.openHelper.writableDatabase
        // Both rows share appId "app", pkgId 7 and version 2 and differ only in url and name, so
        // the count starts at 2.
        for (name in listOf("index.html", "app.js")) {
            sql.execSQL(
                "INSERT INTO offline_pkg_res_record (appId, pkgId, pkgVersion, url, name, md5, type, headers) VALUES (?,?,?,?,?,?,?,?)",
                arrayOf<Any>("app", 7, 2, "https://cdn.example/7/$name", name, "0f", "text/html", "{}")
            )
        }
        // COUNT(*) always returns exactly one row, so moving to the first row and reading column 0
        // gives the total.
        fun count() = sql.query("SELECT COUNT(*) FROM offline_pkg_res_record").use { it.moveToFirst(); it.getInt(0) }
        assertEquals(2, count())

        // setup() takes the activity through create, start and resume, so its views exist for the
        // lookups below.
        val activity = Robolectric.buildActivity(OfflineTestActivity::class.java).setup().get()
        val switch = activity.findViewById<SwitchCompat>(LanviDexIds.switcher_offline_pkg)
        // Setting isChecked fires the switch's change listener at once, so the flag can be read on
        // the next line.
        switch.isChecked = true
        assertTrue(GlobalConfigManager.lanviDexEnabled)
        switch.isChecked = false
        assertEquals(false, GlobalConfigManager.lanviDexEnabled)

        activity.findViewById<Button>(LanviDexIds.btn_clear_offline_pkg).performClick()
        // The clear may finish on another thread, so the test polls until the count reaches 0
        // instead of asserting at once.
        waitUntil("the records cleared") { count() == 0 }
        db.close()
    }
}
