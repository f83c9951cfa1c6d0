/*
 * Delegates collect to checkIfShowPendantWindow on the PendantService given at construction.
 */
package com.aldetro.interactive.pendant.service

internal class AppSwitchStateCollector(private val service: PendantService) {

    fun collect() {
        service.checkIfShowPendantWindow()
    }

}
