package com.aldetro.interactive.build

import com.aldetro.interactive.service.build.EnvConfig
import w5.a_2

/**
 * Supplies the List<EnvConfig> type that init passes to JsonUtils.fromJson.
 */
class EnvListTypeToken : a_2<List<EnvConfig>>()
