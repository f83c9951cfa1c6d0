/*
 * Models error tracking events as a sealed hierarchy. The code passed to the base class is the
 * errorType: 2 for display errors and 1 for player errors. Each leaf class fixes its own subtype
 * number, and toMap flattens an event into the parameter map reported for it.
 */
package model

/**
 * 异常定义（包括播放和逻辑错误）埋点型类
 */
internal sealed class ErrorEvent(val code: Int) {
    /**
     * errorType 为 2 的展示错误
     */
    sealed class SourceError(
        val showErrorType: Int,
        open val source: String
    ) : ErrorEvent(2) {

        /**
         * showErrorType is 2, and source defaults to "PendantWindowManager.show".
         */
        data class DataNotValid(override val source: String = "PendantWindowManager.show") : SourceError(
            2,
            source
        )

        data class DataIsNull(override val source: String) : SourceError(
            1,
            source
        )

        /**
         * Singleton with showErrorType 3 and a fixed source.
         */
        object WindowManagerError : SourceError(
            3,
            "AbsWindowManager"
        )

        /**
         * Always yields exactly the three keys errorType, showErrorType and source, and final
         * keeps every leaf class on this layout.
         */
        final override fun toMap(): Map<String, Any> = mapOf(
            "errorType" to code,
            "showErrorType" to showErrorType,
            "source" to source
        )

    }

    /**
     * errorType 为 1 的播放错误
     * playErrorType：1 资源错误，2 视频格式错误，3 播放视频错误
     */
    sealed class PlayerError(
        val playErrorType: Int,
        val videoName: String,
        val errorAction: String?,
        val errorRoleId: Int?
    ) : ErrorEvent(1) {

        /**
         * The uri becomes videoName. ResourceError, FormatError and PlayVideoError differ only in
         * playErrorType: 1, 2 and 3.
         */
        data class ResourceError(
            val uri: String,
            val action: String?,
            val roleId: Int?
        ) : PlayerError(
            1,
            uri,
            action,
            roleId
        )

        data class FormatError(
            val uri: String,
            val action: String?,
            val roleId: Int?
        ) : PlayerError(
            2,
            uri,
            action,
            roleId
        )

        data class PlayVideoError(
            val uri: String,
            val action: String?,
            val roleId: Int?
        ) : PlayerError(
            3,
            uri,
            action,
            roleId
        )

        final override fun toMap(): Map<String, Any> {
            return buildMap<String, Any> {
                put("errorType", code)
                put("playErrorType", playErrorType)
                if (videoName.isNotEmpty()) {
                    // Keeps the text after the last slash, so "media/intro.mp4" gives "intro.mp4",
                    // and a name without a slash is kept whole.
                    put("videoName", videoName.substringAfterLast("/"))
                }
                // Optional keys are left out rather than sent empty or null, because the map's
                // values must be non-null.
                if (!errorAction.isNullOrEmpty()) {
                    put("action", errorAction)
                }
                if (errorRoleId != null) {
                    put("roleId", errorRoleId)
                }
            }
        }
    }

    /**
     * 埋点参数 Map
     */
    abstract fun toMap(): Map<String, Any>
}
