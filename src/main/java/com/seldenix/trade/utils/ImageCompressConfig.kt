package com.seldenix.trade.utils

/**
 * 圖片壓縮配置
 */
data class ImageCompressConfig(
    val maxWidth: Int = 1920,
    val maxHeight: Int = 1920,
    val quality: Int = 85,
    val maintainAspectRatio: Boolean = true
)
