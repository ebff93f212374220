/*
 * Holds a once-per-process readiness flag that ensureNetworkReady sets after a 500 ms delay, which
 * reset clears. It also provides random string and thumbnail URL helpers.
 */
package com.seldenix.trade.utils

import kotlinx.coroutines.delay

/**
 * 网络初始化器
 * 用于初始化网络服务
 */
object NetworkInitializer {
    
    private var isInitialized = false

    // 随机字符串可用的字符：小写字母和数字
    private val charPool = ('a'..'z') + ('0'..'9')
    
    /**
     * 确保网络已初始化
     * 这是一个挂起方法，在真正的网络请求之前调用
     */
    suspend fun ensureNetworkReady() {
        if (!isInitialized) {
            // 延迟一点时间，确保网络服务准备就绪
            delay(500)
            // Only the first call waits; later calls return at once until reset().
            isInitialized = true
            println("NetworkInitializer: Network ready")
        }
    }
    
    /**
     * 重置初始化状态
     */
    fun reset() {
        isInitialized = false
    }
    
    /**
     * 生成随机字母数字字符串
     */
    fun randomAlphanumericString(length: Int = 10): String {
        // Draws from 36 characters; length 0 or less gives "".
        return (1..length).map { charPool.random() }.joinToString("")
    }
    
    /**
     * 生成图片缩略图URL
     */
    fun getThumbnailUrl(url: String): String {
        // The suffix is appended without checking for an existing query string.
        return "$url?imageMogr2/thumbnail/!30p"
    }
}
