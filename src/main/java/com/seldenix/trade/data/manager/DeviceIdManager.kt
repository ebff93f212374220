/*
 * Provides a persistent device identifier. getOrCreate returns the id held in local storage when
 * it is non-blank. Otherwise it generates a new random id, saves it, and returns it.
 */
package com.seldenix.trade.data.manager

import kotlin.random.Random

/**
 * 设备ID管理器
 * 用于生成和管理应用的设备ID
 */
object DeviceIdManager {
    
    // 排除易混淆字符（0、1、I、O）的字符集
    private const val DEVICE_ID_CHARSET = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ"
    
    /**
     * 获取或创建设备ID
     * 如果本地有缓存，返回缓存的ID；否则生成新的ID并保存
     */
    suspend fun getOrCreate(): String {
        val localStorage = LocalStorageManagerInstance.instance
        
        // 尝试从本地存储获取
        val existingId = localStorage.getDeviceId()
        // A null or blank stored value counts as missing and is replaced by a freshly generated
        // one.
        if (!existingId.isNullOrBlank()) {
            return existingId
        }
        
        // 生成新的设备ID
        val newId = generateDeviceId()
        localStorage.saveDeviceId(newId)
        
        return newId
    }
    
    /**
     * 生成设备ID
     * 前缀 app- + 16个随机字符
     */
    private fun generateDeviceId(): String {
        val sb = StringBuilder("app-")
        // Each of the 16 characters is drawn at random from the 32-symbol charset, so every id is
        // 20 characters long, including the prefix.
        repeat(16) {
            val randomIndex = Random.nextInt(DEVICE_ID_CHARSET.length)
            sb.append(DEVICE_ID_CHARSET[randomIndex])
        }
        return sb.toString()
    }
}
