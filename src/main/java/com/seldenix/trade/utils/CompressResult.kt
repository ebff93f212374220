/*
 * Records a compression outcome and gives the compressed size as a percentage of the original.
 */
package com.seldenix.trade.utils

/**
 * 壓縮結果資訊
 */
data class CompressResult(
    val compressedPath: String,
    val originalSize: Long,
    val compressedSize: Long
) {
    /**
     * 取得壓縮率
     */
    fun getCompressionRatio(): Float {
        // For example, 250 of 1000 bytes gives 25.0. A zero original size returns 0 instead of
        // dividing.
        return if (originalSize > 0) {
            ((compressedSize.toFloat() / originalSize.toFloat()) * 100f)
        } else {
            0f
        }
    }
}
