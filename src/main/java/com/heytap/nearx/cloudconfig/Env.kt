package com.heytap.nearx.cloudconfig

/**
 * Server environment of the cloud config: the release servers, or a test or dev environment
 * (debug: verbose logs and a fixed test update url, blank in this build).
 */
enum class Env(val isDebug: Boolean) {
    RELEASE(false),
    TEST(true),
    DEV(true);

    /** Update url of the test environments; hosts are blank in this build. */
    fun testUpdateUrl(): String = ""
}
