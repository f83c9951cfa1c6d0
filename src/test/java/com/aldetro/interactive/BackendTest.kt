package com.aldetro.interactive

import backend.BackendServer
import org.junit.BeforeClass

/** A test of the app against the stand-in backend of stubs/backend: it runs before the app starts, which reads its URL
 * (the "interactive.server" setting). */
abstract class BackendTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendServer.shared() }
    }
}
