/*
 * Configuration holding a time value and a list of package entries, each giving a package's
 * status, version, base version, download url, md5 and sizes.
 */
package com.braratra.lanvidex.entity

class LanviDexConfig {
    var time: Long = 0
    /**
     * pkgs stays null until assigned, so readers must handle a missing list as well as an empty
     * one.
     */
    var pkgs: List<LanviDexData>? = null
    override fun toString(): String {
        return "PreloadConfig{" +
                "pkgs=" + pkgs +
                ", time=" + time +
                '}'
    }

    class LanviDexData {
        companion object {
            const val STATUS_OPEN = 0
            const val STATUS_CLOSE = 1
        }

        var pkgId = 0 //离线包id
        /**
         * A new entry starts at 0, which equals STATUS_OPEN; STATUS_CLOSE is 1.
         */
        var status = 0 //离线包状态 0：开启，1：关闭
        var version = 0 //离线包版本
        var baseVersion = 0 //增量需要，离线包的基准版本
        var url: String = "" //离线包拉取url
        var md5: String = "" //离线包文件md5
        var size: Long = 0 //解压后的离线包大小
        var gzipSize: Long = 0 // zip文件大小，预留字段

        override fun toString(): String {
            return "LanviDexData{" +
                    "pkgId=" + pkgId +
                    ", status=" + status +
                    ", version=" + version +
                    ", baseVersion=" + baseVersion +
                    ", url='" + url + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", size=" + size +
                    "', gzipSize=" + gzipSize +
                    '}'
        }
    }
}
