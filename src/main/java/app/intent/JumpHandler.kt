package app.intent

import android.content.Context

/**
 * Opens the target of a store jump link, given as its parameter map ("host", "path" and the query
 * values): shouldOverrideUrl through a service of the store app, handleUrl through an activity.
 * Both return whether the jump was made.
 */
interface JumpHandler {
    fun shouldOverrideUrl(context: Context, params: HashMap<String?, Any?>): Boolean

    fun handleUrl(context: Context, params: HashMap<String?, Any?>): Boolean
}
