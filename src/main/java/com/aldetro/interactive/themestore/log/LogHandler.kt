package com.aldetro.interactive.themestore.log

/**
 * A log sink the host of the decor SDK may install (PlatformApiProvider2.logHandler); while one is
 * set, the SDK logs without stack traces.
 */
interface LogHandler
