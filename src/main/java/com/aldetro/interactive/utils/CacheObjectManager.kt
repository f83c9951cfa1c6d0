/*
 * Keeps a registry of cache objects, one per runtime class, and syncs each with its remote side
 * when the app changes foreground state or the network comes back. initAsync starts two observer
 * coroutines, which call sync. For each object, sync pulls from remote when there is no local
 * value and pushes otherwise. The SyncState kept for each class skips triggers within 10 seconds
 * unless forced, and stops one object from syncing twice at once.
 */
package com.aldetro.interactive.utils

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logMessage
import app.intent.UrlJumpHandler.Companion.logWarning

object CacheObjectManager {

    private const val TAG = "CacheObjectManager"

    /**
     * Keyed by the object's runtime class; syncStates holds the matching state under the same key,
     * and register fills both together.
     */
    private val syncObjects: MutableMap<Class<*>, SyncableCacheObject<*>> = ConcurrentHashMap()
    private val syncStates: MutableMap<Class<*>, SyncState> = ConcurrentHashMap()

    /**
     * SupervisorJob, so a failure in one observer coroutine does not cancel the other.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val started = AtomicBoolean(false)

    /**
     * Start-up entry: from now on the registered objects sync when the app changes foreground state and when the
     * network comes back. Only the first call starts the observers.
     */
    fun initAsync(context: Context) {
        if (!started.compareAndSet(false, true)) return
        logMessage(TAG, "initAsync for ${context.packageName}")
        scope.launch { ObserveAppStateAction.observeAppState() }
        scope.launch { ObserveNetworkAction.observeNetwork() }
    }

    private suspend fun syncFirstFromRemote(obj: SyncableCacheObject<*>, syncState: SyncState): Boolean {
        val success = obj.syncFromRemote()
        val className = obj::class.simpleName
        if (success == true) {
            // Stamped only on success, so a failed pull is retried on the next trigger even within
            // the 10-second window.
            syncState.lastSyncTime = System.currentTimeMillis()
            logMessage(TAG, "First synced $className from remote")
        } else {
            logWarning(TAG, "Failed to sync $className from remote on first sync")
        }
        return success
    }
    private suspend fun syncToRemote(obj: SyncableCacheObject<*>, syncState: SyncState) {
        val className = obj::class.simpleName
        val success = obj.fetchSerializable()
        if (success == true) {
            syncState.lastSyncTime = System.currentTimeMillis()
            logMessage(TAG, "Synced $className to remote")
        } else {
            logWarning(TAG, "Failed to sync $className to remote")
        }
    }

    fun register(obj: SyncableCacheObject<*>) {
        val clazz = obj::class.java
        // A second object of the same class is ignored, and the first one stays registered.
        if (!syncObjects.containsKey(clazz)) {
            logDebug(TAG, "Put sync object: ${clazz.simpleName}")
            syncObjects[clazz] = obj
            syncStates[clazz] = SyncState()
        } else {
            logWarning(TAG, "Sync object already exists: ${clazz.simpleName}")
        }
    }

    /**
     * The registered object of class [T]; made with [id] as its store id and registered on first
     * use.
     */
    inline fun <reified T : SyncableCacheObject<*>> getSyncInstance(id: String): T? =
        getSyncInstance(T::class.java, id)

    fun <T : SyncableCacheObject<*>> getSyncInstance(clazz: Class<T>, id: String): T? {
        syncObjects[clazz]?.let { return clazz.cast(it) }
        // Needs a public constructor taking one String; if it is missing or throws, the result is
        // null and nothing is registered.
        val created = runCatching {
            clazz.getConstructor(String::class.java).newInstance(id)
        }.getOrNull() ?: return null
        register(created)
        // Reads back from the map rather than returning created, so an object of this class
        // registered in the meantime is the one returned.
        return clazz.cast(syncObjects[clazz])
    }

    suspend fun sync(reason: String, force: Boolean = false) {
        logMessage(TAG, "Sync by $reason")
        syncObjects.forEach { (clazz, obj) ->
            val syncState = syncStates[clazz] ?: SyncState()
            // Sync when forced or when the last sync is older than 10 seconds, unless a sync is already running
            if ((force || (System.currentTimeMillis() - syncState.lastSyncTime) > 10000) && syncState.isSyncing.compareAndSet(false, true)) {
                // A null local value selects a pull from remote; any other value selects a push.
                if (obj.getLocalValue() == null) {
                    logDebug(TAG, "Sync for ${clazz.simpleName}, trying to sync from remote")
                    syncFirstFromRemote(obj, syncState)
                } else {
                    logDebug(TAG, "Local value has changed, trying to sync to remote")
                    syncToRemote(obj, syncState)
                }
                syncState.isSyncing.set(false)
                // Stores the state back, which matters when it is the fallback created above
                // rather than a registered one.
                syncStates[clazz] = syncState
            } else {
                // Reached both when the last sync is under 10 seconds old and when another sync
                // holds the flag.
                logMessage(TAG, "Skipping sync for ${clazz.simpleName} as it is already synced")
            }
        }
    }

    private data class SyncState(
        val isSyncing: AtomicBoolean = AtomicBoolean(false),
        var lastSyncTime: Long = 0L
    )
}
