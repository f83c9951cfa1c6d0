package com.braratra.lanvidex

/**
 * Removes every record held by lanviDexRepository, for all packages at once.
 */
internal suspend fun DeleteAllForTestAction() {
    lanviDexRepository.deleteAll()
}
