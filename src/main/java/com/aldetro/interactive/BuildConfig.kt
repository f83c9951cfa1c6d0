package com.aldetro.interactive

/**
 * Build constants of the app (what an Android build writes into BuildConfig).
 */
object BuildConfig {
    const val APPLICATION_ID: String = "com.aldetro.interactive"
}
