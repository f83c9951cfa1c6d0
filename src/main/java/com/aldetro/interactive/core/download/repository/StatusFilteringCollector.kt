package com.aldetro.interactive.core.download.repository

import download2.DownloadStatus
import download2.DownloadTask
import kotlinx.coroutines.flow.FlowCollector

/**
 * Decorator that filters emitted task lists to only include tasks with matching statuses.
 */
class StatusFilteringCollector(
    private val downstream: FlowCollector<List<DownloadTask>>,
    private val statuses: List<DownloadStatus>
) : FlowCollector<List<DownloadTask>> {
    /**
     * An empty filtered list is still emitted, so downstream sees tasks disappearing. An empty
     * statuses list always yields empty lists.
     */
    override suspend fun emit(value: List<DownloadTask>) {
        downstream.emit(value.filter { it.status in statuses })
    }
}
