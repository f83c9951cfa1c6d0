/*
 * Carries the full List<EnvConfig> type so Gson can parse it.
 */
package com.aldetro.interactive.build

import com.aldetro.interactive.service.build.EnvConfig
import com.google.gson.reflect.TypeToken

class EnvListTypeToken : TypeToken<List<EnvConfig>>()
