/*
 * Parcelable record of a package name, version code and result code used in batch downloads.
 */
package com.heytap.market.external.download.api.batchDownload

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppInfo
@JvmOverloads constructor(val pkgName: String?, val versionCode: Int, val resultCode:Int):
    Parcelable {
}
