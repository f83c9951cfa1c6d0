/*
 * Parcelable batch download request carrying a list of app entries, an isAllowCta flag and an
 * optional enter id.
 */
package com.heytap.market.external.download.api.batchDownload

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BatchDownloadRequest @JvmOverloads constructor(val appInfos:ArrayList<AppInfo>,val isAllowCta:Boolean,val enterId:String?):
    Parcelable
