package screen

import annotations.JsonField

/**
 * Properties of a screen sent with the app start event; a screen's [title] and its [type]
 * (page kind), both null when not set.
 */
open class ScreenProperties {
    @JsonField("\$screen_title")
    @JvmField
    var title: String? = null

    @JsonField("\$screen_type")
    @JvmField
    var type: String? = null
}
