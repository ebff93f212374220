/*
 * Keeps one shared LocalStorageManager, made by the factory on first access unless initialize set
 * one earlier; getInstance and instance return the same object.
 */
package com.seldenix.trade.data.manager

object LocalStorageManagerInstance {
    private var _instance: LocalStorageManager? = null
    
    fun getInstance(): LocalStorageManager {
        if (_instance == null) {
            _instance = createLocalStorageManager()
        }
        return _instance!!
    }
    
    @get:JvmName("instance")
    val instance: LocalStorageManager
        get() = getInstance()

    fun initialize(instance: LocalStorageManager) {
        _instance = instance
    }
}
