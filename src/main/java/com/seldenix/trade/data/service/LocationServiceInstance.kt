package com.seldenix.trade.data.service

object LocationServiceInstance {
    private var _instance: LocationService? = null
    
    fun getInstance(): LocationService {
        if (_instance == null) {
            // Created lazily on first call and initialized with null.
            _instance = createLocationService().also { it.initialize(null) }
        }
        return _instance ?: throw IllegalStateException("LocationService not initialized.")
    }
    
    /**
     * Replaces any existing instance; the passed one is not initialized here.
     */
    fun initialize(instance: LocationService) {
        _instance = instance
    }
}
