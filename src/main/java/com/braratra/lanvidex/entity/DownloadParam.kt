package com.braratra.lanvidex.entity

/**
 * The constructor is private, so instances can only be created inside this class.
 */
class DownloadParam private constructor() {

    /** offline pkg id */
    var pkgId = 0

    /** full download url */
    var url = ""

    /** patch download url */
    var patchUrl: String? = null

    /** check md5 */
    var md5 = ""

    /** offline pkg version */
    var version = 0

    /** offline pkg old version */
    var oldVersion: Int? = null

    /** support patch */
    var isPatch = false

    /**
     * String fields are wrapped in single quotes, so a null patchUrl prints as 'null'.
     */
    override fun toString(): String {
        return "DownloadParam{" +
                "pkgId=" + pkgId +
                ", url='" + url + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", version=" + version +
                ", oldVersion=" + oldVersion +
                ", isPatch=" + isPatch +
                '}'
    }

    companion object {

    }
}
