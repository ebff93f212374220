/*
 * Holds one process-wide LocationService, built lazily on first access or supplied beforehand
 * through initialize.
 */
package com.seldenix.trade.data.service

import com.seldenix.trade.appContext

object LocationServiceInstance {
    private var _instance: LocationService? = null
    
    fun getInstance(): LocationService {
        if (_instance == null) {
            // Created lazily on first call and initialized with the application Context.
            _instance = createLocationService().also { it.initialize(appContext) }
        }
        return _instance ?: throw IllegalStateException("LocationService not initialized.")
    }
    
    @get:JvmName("instance")
    val instance: LocationService
        get() = getInstance()

    /**
     * Replaces the held instance; calling this before first access skips the lazy creation and its
     * initialize(appContext).
     */
    fun initialize(instance: LocationService) {
        _instance = instance
    }
}
