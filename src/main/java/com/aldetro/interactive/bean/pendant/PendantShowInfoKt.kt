/*
 * Copies a PendantShowInfo with new resource, entry, play and wallpaper objects, so state changed
 * during selection stays out of the original. Other nested objects, such as priorityDisplay, stay
 * shared, and null bubbles become an empty list.
 */
package com.aldetro.interactive.bean.pendant

fun PendantShowInfo.deepCopy(): PendantShowInfo {
    return copy(
        resourceId = resourceId?.toMutableList(),
        pendantResources = pendantResources?.map { pendantResource ->
            pendantResource.copy(
                pendantDataList = pendantResource.pendantDataList?.map { pendantData ->
                    pendantData.copy(
                        bubbles = pendantData.bubbles ?: emptyList(),
                        play = pendantData.play?.copy(),
                        deskTopWallpaper = pendantData.deskTopWallpaper?.copy(),
                        lockScreenWallpaper = pendantData.lockScreenWallpaper?.copy()
                    )
                }
            )
        }
    )
}
