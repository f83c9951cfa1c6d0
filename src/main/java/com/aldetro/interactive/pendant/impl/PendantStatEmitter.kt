/*
 * Collects event parameters in insertion order and sends them through trackApi under the
 * ai_desktop group. When trackApi.a() is true and the held config has no customHead, fire replaces
 * that config with a non-null result of a_2.a().d(trackApi.q). The parsed head is used only in the
 * log line.
 */
package com.aldetro.interactive.pendant.impl

import com.oplus.nearx.track.b_2
import com.oplus.nearx.track.internal.storage.db.a_2
import org.json.JSONObject
import platform.PlatformApiProvider2

class PendantStatEmitter(private val eventId: String, private val trackApi: b_2) {

    val params = linkedMapOf<String, Any>()

    fun fire() {
        // Copying means later edits to params do not alter the map handed to trackApi.
        val data = params.toMutableMap()
        var head = JSONObject()
        if (trackApi.a()) {
            // Reload the app config from the database when no custom head is cached
            if (trackApi.a?.customHead.isNullOrEmpty()) {
                val config = a_2.a().d(trackApi.q)
                if (config != null) {
                    trackApi.a = config
                }
            }
            val appConfig = trackApi.a
            // A blank head leaves the empty JSONObject, which avoids a parse error on blank text.
            if (appConfig != null && !appConfig.customHead.isBlank()) {
                head = JSONObject(appConfig.customHead)
            }
        }
        PlatformApiProvider2.logInfo(
            "PendantStatEmitterImpl",
            "fire: group=ai_desktop, eventId=$eventId, data=$data  $head"
        )
        trackApi.l("ai_desktop", eventId, data)
    }

    /**
     * Returns this so calls can be chained before fire.
     */
    fun putRoleId(roleId: Int): PendantStatEmitter {
        params["role_id"] = roleId
        return this
    }
}
