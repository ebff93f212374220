/*
 * Keeps one in-memory copy of the mall activity state, read from local storage as JSON on first
 * load and written back on every save. load and save share one mutex guarding the cache, while
 * update runs a load, a caller transform and a save under a second mutex.
 */
package com.seldenix.trade.data.manager

import com.seldenix.trade.data.model.MallActivityDefaults
import com.seldenix.trade.data.model.MallActivityPersistedState
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

object MallActivityStorage {
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val mutex = Mutex()
    /**
     * Null until the first load or save; after that load returns this copy without reading
     * storage.
     */
    private var cached: MallActivityPersistedState? = null
    /** Held across load, transform and save, so concurrent updates apply one after another. */
    private val updateMutex = Mutex()

    suspend fun load(): MallActivityPersistedState = mutex.withLock {
        cached?.let { return@withLock it }
        val raw = LocalStorageManagerInstance.instance.getMallActivityState()
        // Unreadable or missing data falls back to the default state
        val parsed = raw?.let {
            runCatching { json.decodeFromString<MallActivityPersistedState>(it) }.getOrNull()
        } ?: MallActivityDefaults.defaultState()
        cached = parsed
        parsed
    }

    suspend fun save(state: MallActivityPersistedState): Unit = mutex.withLock {
        cached = state
        LocalStorageManagerInstance.instance.saveMallActivityState(
            json.encodeToString(MallActivityPersistedState.serializer(), state)
        )
    }

    suspend fun update(transform: (MallActivityPersistedState) -> MallActivityPersistedState): MallActivityPersistedState = updateMutex.withLock {
        // load and save lock mutex themselves, so update holds a separate lock; taking mutex here
        // would deadlock because Mutex is not reentrant.
        val s = load()
        val n = transform(s)
        save(n)
        n
    }
}
