/*
 * Picks which pendant entry to show for a role and action. getCurrentActionPlayInfo finds the
 * first resource that has entries for the action and passes them to getPendantData. getPendantData
 * prefers an enabled priority entry whose time window contains now, then a lone entry, then
 * whatever getRandomPendantData picks based on the resource's randomState. Each pick changes
 * shared nested objects: resourceType on the chosen entry, and currentReq and the wallpaper index
 * on the resource, so that state carries across calls.
 */
package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import android.util.Log
import annotations.JsApiExport
import kotlinx.parcelize.Parcelize

@Parcelize
@JsApiExport
data class PendantShowInfo(
    val roleId: Int,
    val pendantResources: List<PendantResource>? = null,
    val roleVersion: Int,
    val textHasChange: Boolean,
    val resourceId: List<Int>? = null,
) : Parcelable {

    /**
     * 通过状态判断是否有变化
     */
    fun checkHasChange(pendantShowInfo: PendantShowInfo): Boolean {
        // pendantResources is not compared, and resourceId lists are compared by content, so a
        // change only in resources reads as no change.
        return roleId != pendantShowInfo.roleId
                || textHasChange != pendantShowInfo.textHasChange
                || roleVersion != pendantShowInfo.roleVersion
                || resourceId != pendantShowInfo.resourceId
    }

    fun getCurrentActionPlayInfo(action: String, index: Int? = null): PendantData? {
        pendantResources?.forEach { pendantResource ->
            pendantResource.pendantDataList?.let { dataList ->
                dataList.filter { pendantData ->
                    pendantData.action == action
                }.takeIf {
                    it.isNotEmpty()
                }?.let {
                    if (index != null) {
                        // Set before selection so that a sequential resource (randomState 2)
                        // starts from this index.
                        pendantResource.currentReq = index
                    }
                    // Returns here even when the pick is null, so later resources are never
                    // searched.
                    return getPendantData(pendantResource, it)
                }
            }
        }
        return null
    }

    private fun getRandomPendantData(
        resource: PendantResource,
        pendantDataList: List<PendantData>
    ): PendantData? {
        if (pendantDataList.isEmpty()) return null
        when (resource.randomState) {
            1 -> {
                resource.currentReq = 0
                val randomPendantData = pendantDataList.random()
                Log.i(TAG, "getRandomPendantData: random:$randomPendantData")
                return randomPendantData
            }

            2 -> {
                // 顺序播放：当前下标越界时从头开始
                val currentReq = resource.currentReq ?: 0
                // Example: with three entries and currentReq 3, index becomes 0 and 1 is stored
                // for the next call; with currentReq 1, entry 1 is returned and 2 is stored.
                val index = if (currentReq in pendantDataList.indices) currentReq else 0
                val pendantData = pendantDataList[index]
                resource.currentReq = (index + 1)
                // The wallpaper gets a one-based position, so index 0 becomes 1.
                pendantData.deskTopWallpaper?.let {
                    it.index = (index + 1)
                }
                Log.i(TAG, "getRandomPendantData: seq:$pendantData")
                return pendantData
            }

            else -> {
                resource.currentReq = 0
                val firstPendantData = pendantDataList.first()
                Log.i(TAG, "getRandomPendantData: first:$firstPendantData")
                return firstPendantData
            }
        }
    }

    fun getPendantData(
        resource: PendantResource,
        pendantDataList: List<PendantData>
    ): PendantData? {
        // Collects only entries with no priorityDisplay. Entries whose priority is disabled or out
        // of time match neither branch and are dropped.
        val otherList = ArrayList<PendantData>()
        pendantDataList.forEach { pendantData ->
            pendantData.priorityDisplay?.let {
                if (checkPriorityIsInTime(it) && it.enabled) {
                    Log.i(TAG, "getPendantData: priorityDisplay:$pendantData")
                    // 101 marks a priority pick; every other pick gets the resource's randomState
                    // instead.
                    pendantData.resourceType = 101
                    return pendantData
                }
            } ?: kotlin.run {
                otherList.add(pendantData)
            }
        }
        val firstPendantData: PendantData
        if (otherList.isEmpty()) {
            run {
                // Reached when every entry has a priorityDisplay but none is active. first() would
                // throw on an empty list, but getCurrentActionPlayInfo only passes non-empty
                // lists.
                firstPendantData = pendantDataList.first()
                Log.i(TAG, "getPendantData: first:$firstPendantData")
                firstPendantData.resourceType = resource.randomState
                return firstPendantData
            }
        } else if (otherList.size == 1) {
            run {
                firstPendantData = otherList.first()
                Log.i(TAG, "getPendantData: single:$firstPendantData")
                firstPendantData.resourceType = resource.randomState
                return firstPendantData
            }
        } else {
            run {
                val pendantData = getRandomPendantData(resource, otherList)
                pendantData?.resourceType = resource.randomState
                return pendantData
            }
        }

    }

    companion object {
        private const val TAG = "PendantShowInfo"

        // 判断当前时间是否在优先展示时间段内
        fun checkPriorityIsInTime(priorityDisplay: PendantPriorityDisplay): Boolean {
            // Times are milliseconds; both ends are inclusive.
            val startTime = priorityDisplay.startTime
            val endTime = priorityDisplay.endTime
            // Uses the device wall clock, so changing the system time moves the window.
            val currentTime = System.currentTimeMillis()
            val isInTime = (currentTime in startTime..endTime)

            Log.i(
                TAG,
                "checkPriorityIsInTime: $isInTime, currentTime:$currentTime, startTime:$startTime, endTime:$endTime"
            )
            return isInTime
        }
    }
}
