/*
 * Chooses the rule entry to show for an action. getCurrentWrapper takes the first resource with
 * matching entries, optionally seeds its cursor from index, and passes those entries to
 * getWallpaperWrapper. That returns an enabled entry whose priority window covers the current
 * time, or else picks among the untimed entries by the resource's randomState. Each choice mutates
 * shared objects: the entry's type, and in sequence mode the resource cursor and the wallpaper
 * index.
 */
package com.aldetro.interactive.bean.rule

import logging.Logger

class RuleInfo(val roleId: Int, val resources: List<RuleResource>? = null) {
    companion object {
        private const val TAG = "RuleInfo"

        /**
         * Start and end are in seconds, scaled to milliseconds and compared inclusively; e.g.
         * startTime 100 and endTime 200 accept 100000..200000 ms, and an end before the start
         * never matches.
         */
        fun checkPriorityIsInTime(priorityDisplay: RulePriorityDisplay): Boolean {
            val startTime: Long = (priorityDisplay.startTime) * 1000
            val endTime: Long = (priorityDisplay.endTime) * 1000
            val currentTime = System.currentTimeMillis()
            val isInTimeRange = currentTime in (startTime..endTime)
            Logger.logMessage(
                TAG,
                "checkPriorityIsInTime: $isInTimeRange, currentTime:$currentTime, startTime:$startTime, endTime:$endTime"
            )
            return isInTimeRange
        }
    }

    // randomState: 1 picks at random, 2 walks the list in sequence, anything else takes the first
    private fun getRandomWallpaperWrapper(
        resource: RuleResource,
        pendantDataList: List<RuleDataWrapper>
    ): RuleDataWrapper {
        return when (resource.randomState) {
            1 -> {
                // Random mode clears the cursor, so a later sequence pick starts from the first
                // entry.
                resource.currentReq = 0
                val firstRandomItem = pendantDataList.random()
                Logger.logMessage(TAG, "getRandomWallpaperWrapper: random:$firstRandomItem")
                firstRandomItem
            }

            2 -> {
                var currentReq = resource.currentReq ?: 0
                // The cursor names the next entry to return and wraps to 0 past the end; with
                // three entries and currentReq 2, entry 2 is returned and 3 is stored, so the next
                // call restarts at 0.
                if (currentReq !in pendantDataList.indices) {
                    currentReq = 0
                }
                val firstRandomItem = pendantDataList[currentReq++]
                resource.currentReq = currentReq
                // The desktop wallpaper records a one-based position, e.g. entry 2 gets index 3.
                firstRandomItem.deskTopWallpaper?.index = currentReq
                Logger.logMessage(TAG, "getRandomWallpaperWrapper: seq:$firstRandomItem")
                firstRandomItem
            }

            else -> {
                resource.currentReq = 0
                val first = pendantDataList.first()
                Logger.logMessage(TAG, "getRandomWallpaperWrapper: first:$first")
                first
            }
        }
    }

    private fun getWallpaperWrapper(
        resource: RuleResource,
        pendantDataList: List<RuleDataWrapper>
    ): RuleDataWrapper {
        val filteredResultList = mutableListOf<RuleDataWrapper>()
        //filter priorityDisplay by time
        pendantDataList.forEach {
            val priorityDisplay = it.priorityDisplay
            if (priorityDisplay != null) {
                val isInTime = checkPriorityIsInTime(priorityDisplay)
                if (isInTime && priorityDisplay.enabled) {
                    Logger.logMessage(TAG, "getWallpaperWrapper: priorityDisplay:$it")
                    // priority display type
                    it.type = 101
                    return it
                }
            } else {
                filteredResultList.add(it)
            }
        }
        //when all priorityDisplay is filter ,process random
        when (filteredResultList.size) {
            // Every entry was timed and none was active, so this falls back to the first entry of
            // the full, non-empty list.
            0 -> {
                val first = pendantDataList.first()
                Logger.logMessage(TAG, "getRandomWallpaperWrapper: first:$first")
                first.type = resource.randomState
                return first
            }

            1 -> {
                val single = filteredResultList.first()
                Logger.logMessage(TAG, "getRandomWallpaperWrapper: single:$single")
                single.type = resource.randomState
                return single
            }

            else -> {
                return getRandomWallpaperWrapper(resource, filteredResultList)
            }
        }
    }

    fun getCurrentWrapper(action: String, index: Int? = null): RuleDataWrapper? {
        resources?.forEach { res ->
            val filteredList: List<RuleDataWrapper>? = res.wrapperList
                ?.filter { it.action == action && if (action == "default_state") it.deskTopWallpaper != null else true }
                ?.let {
                    if (it.isEmpty()) {
                        null
                    } else {
                        it.toList()
                    }
                }

            filteredList?.let {
                index?.let {
                    // A given index replaces the cursor before selection; only sequence mode reads
                    // it, and the other modes reset it to 0.
                    res.currentReq = index
                }
                return getWallpaperWrapper(res, filteredList)
            }
        }
        return null
    }
}
