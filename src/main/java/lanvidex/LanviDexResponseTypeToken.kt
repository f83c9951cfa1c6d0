/*
 * Captures the nullable LanviDexCoreResponse<LanviDexConfig> type for Gson, so the config payload
 * is deserialized with its generic type.
 */
package lanvidex

import com.braratra.lanvidex.entity.LanviDexConfig
import com.braratra.lanvidex.repository.core.LanviDexCoreResponse

internal class LanviDexResponseTypeToken :
    com.google.gson.reflect.TypeToken<LanviDexCoreResponse<LanviDexConfig>?>()
