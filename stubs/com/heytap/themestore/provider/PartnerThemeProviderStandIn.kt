// Stand-in for the theme store host app's "partner_theme" content provider, which
// com.nearme.themespace.decor.provider.PlatformApiProvider calls (queryDecorStatus, shouldJumpPluginH5,
// queryPluginUpdate, startDlPlugin, pauseDlPlugin, sharePluginApk, decor_api_statistic,
// onThirdDecorChanged...). The theme store is a host program outside this project, so the stand-in
// does nothing and answers every call "not done" (ErrorCode.PERMISSION_NOT_GRANTED: the store has
// not set this mini app up). It is not in the app's manifest (the authority belongs to the store);
// a test attaches it, e.g. Robolectric.setupContentProvider(PartnerThemeProviderStandIn::class.java, "partner_theme").
// Without it the calls find no provider and fail with code -5 "missing provider". A test may set the
// store up by code (answers: the store's reply to a method), as a user would in the store.
package com.heytap.themestore.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.nearme.themespace.decor.proto.ErrorCode

class PartnerThemeProviderStandIn : ContentProvider() {
    override fun onCreate(): Boolean = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        calls.add(method to extras)
        answers[method]?.let { return Bundle(it) }
        return Bundle().apply {
            putInt("code", ErrorCode.PERMISSION_NOT_GRANTED)
            putString("msg", "not done: $method")
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        @JvmField
        val answers = HashMap<String, Bundle>()

        /** Every call the store received (method, extras), e.g. to reply through the caller's "ipc_messenger". */
        @JvmField
        val calls = java.util.Collections.synchronizedList(ArrayList<Pair<String, Bundle?>>())
    }
}
