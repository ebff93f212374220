/*
 * Turns a local image file into a smaller JPEG written as a temp file beside it, and rewrites
 * remote image URLs with resize parameters. compressImage first reads only the image bounds.
 * calculateScale turns those bounds into a target size, and calculateSampleSize picks a
 * power-of-two subsample so the real decode stays small. A Matrix then scales the decoded bitmap
 * to the exact target, it is written as JPEG, and both bitmaps are recycled in finally.
 * getImageUrl is independent and works only on strings.
 */
package com.seldenix.trade.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Log
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 图片压缩工具
 * 使用BitmapFactory和Matrix进行图片压缩
 */
object ImageCompressor {
    
    private const val TAG = "ImageCompressor"

    /**
     * 压缩图片
     * @param imagePath 图片文件路径
     * @param config 压缩配置
     * @return 压缩结果（含压缩后的临时文件路径）
     * @throws IOException 文件读写错误
     */
    suspend fun compressImage(
        imagePath: String,
        config: ImageCompressConfig = ImageCompressConfig()
    ): CompressResult = withContext(Dispatchers.IO) {
        // 处理file://前缀
        val cleanPath = imagePath.removePrefix("file://")
        val originalFile = File(cleanPath)

        if (!originalFile.exists()) {
            throw IOException("图片文件不存在: $cleanPath")
        }

        val originalSize = originalFile.length()
        Log.d(TAG, "开始压缩图片: $cleanPath, 原始大小: ${originalSize / 1024}KB")

        // 解码图片（不加载到内存）
        val options = BitmapFactory.Options().apply {
            // With inJustDecodeBounds no pixels are allocated; decodeFile only fills outWidth,
            // outHeight and outMimeType on options.
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(cleanPath, options)

        val originalWidth = options.outWidth
        val originalHeight = options.outHeight
        Log.d(TAG, "原始图片尺寸: ${originalWidth}x$originalHeight, 类型: ${options.outMimeType}")

        // 计算目标尺寸
        val scale = calculateScale(
            originalWidth, originalHeight,
            config.maxWidth, config.maxHeight,
            config.maintainAspectRatio
        )
        // toInt truncates, so 4000 * 0.27 gives 1080, while a fractional result such as 1080.9
        // would become 1080.
        val targetWidth = (originalWidth * scale).toInt()
        val targetHeight = (originalHeight * scale).toInt()
        Log.d(TAG, "目标尺寸: ${targetWidth}x$targetHeight, 缩放比例: $scale")

        // 计算采样率
        val sampleSize = calculateSampleSize(originalWidth, originalHeight, targetWidth, targetHeight)

        // 解码图片（加载到内存）
        val decodeOptions = BitmapFactory.Options().apply {
            // Example: for 4000x3000 with target 1080x810, sampleSize 2 decodes about 2000x1500,
            // which the Matrix step then shrinks to exactly 1080x810.
            inSampleSize = sampleSize
        }
        val originalBitmap = BitmapFactory.decodeFile(cleanPath, decodeOptions)
            ?: throw IOException("无法解码图片: $cleanPath")

        // 使用Matrix进行精确缩放
        val finalBitmap = if (originalBitmap.width != targetWidth || originalBitmap.height != targetHeight) {
            // Scale factors are taken against the subsampled bitmap's real size, not the original,
            // because inSampleSize has already shrunk it.
            val matrix = Matrix().apply {
                postScale(
                    targetWidth.toFloat() / originalBitmap.width,
                    targetHeight.toFloat() / originalBitmap.height
                )
            }
            // The filter flag true gives bilinear smoothing; createBitmap returns a new bitmap, so
            // originalBitmap stays separately allocated.
            Bitmap.createBitmap(
                originalBitmap, 0, 0,
                originalBitmap.width, originalBitmap.height,
                matrix, true
            )
        } else {
            // Without scaling, finalBitmap and originalBitmap are the same object, so the finally
            // block's isRecycled check stops a second recycle.
            originalBitmap
        }

        try {
            // 创建临时文件
            val tempDir = originalFile.parentFile ?: throw IOException("无法创建临时文件")
            // The temp file is created next to the source and is not deleted here; the caller owns
            // compressedPath.
            val tempFile = File.createTempFile("compressed_", ".jpg", tempDir)

            // 压缩到文件
            tempFile.outputStream().use { outputStream ->
                finalBitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    config.quality.coerceIn(0, 100),
                    outputStream
                )
            }

            val compressedSize = tempFile.length()
            // Example: 2,000,000 bytes shrinking to 500,000 gives 75.0; a larger output gives a
            // negative rate, and a zero-length original gives 0 to avoid dividing by zero.
            val reductionRate = if (originalSize > 0) {
                ((originalSize - compressedSize).toFloat() / originalSize * 100)
            } else {
                0f
            }

            Log.d(TAG, "压缩完成: ${tempFile.absolutePath}")
            Log.d(TAG, "📊 压缩对比:")
            Log.d(TAG, "  - 压缩前: ${originalSize / 1024}KB (${"%.2f".format(originalSize / 1024.0 / 1024.0)}MB)")
            Log.d(TAG, "  - 压缩后: ${compressedSize / 1024}KB (${"%.2f".format(compressedSize / 1024.0 / 1024.0)}MB)")
            Log.d(TAG, "  - 减少: ${(originalSize - compressedSize) / 1024}KB (减少了 ${"%.1f".format(reductionRate)}%)")

            CompressResult(
                compressedPath = tempFile.absolutePath,
                originalSize = originalSize,
                compressedSize = compressedSize
            )
        } finally {
            // 回收Bitmap
            if (!finalBitmap.isRecycled) {
                // Recycling happens whether writing succeeded or threw, so decoded pixels are
                // released on every exit path after the decode.
                finalBitmap.recycle()
            }
            // The decoded full bitmap too, when scaling made a separate copy.
            if (!originalBitmap.isRecycled) {
                originalBitmap.recycle()
            }
        }
    }

    /**
     * 计算缩放比例
     */
    private fun calculateScale(
        originalWidth: Int,
        originalHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        maintainAspectRatio: Boolean
    ): Float {
        // Both sides must fit for scale 1; one oversize side is enough to trigger scaling.
        if (originalWidth <= maxWidth && originalHeight <= maxHeight) {
            // 图片尺寸已经小于最大尺寸，不需要缩放
            return 1.0f
        }

        // Example with a 1080x1920 limit and a 4000x3000 image: the width ratio is 0.27 and the
        // height ratio is 0.64, so min picks 0.27 and the result is 1080x810.
        return if (maintainAspectRatio) {
            // 保持宽高比，取较小的缩放比例
            val widthScale = maxWidth.toFloat() / originalWidth
            val heightScale = maxHeight.toFloat() / originalHeight
            minOf(widthScale, heightScale)
        } else {
            // 不保持宽高比，分别计算宽高缩放比例，取较大的
            val widthScale = maxWidth.toFloat() / originalWidth
            val heightScale = maxHeight.toFloat() / originalHeight
            // maxOf picks the larger ratio, so only one side is brought to its limit and the other
            // may stay above its own.
            maxOf(widthScale, heightScale)
        }
    }

    /**
     * 计算采样率
     * 使用2的幂次方作为采样率，以提高解码效率
     */
    private fun calculateSampleSize(
        originalWidth: Int,
        originalHeight: Int,
        targetWidth: Int,
        targetHeight: Int
    ): Int {
        // The loop doubles while half the original divided by sampleSize still covers both
        // targets. For 4000x3000 to 1080x810, 2000/1 passes, then 2000/2=1000 fails on width, so 2
        // is returned.
        var sampleSize = 1
        if (originalHeight > targetHeight || originalWidth > targetWidth) {
            val halfHeight = originalHeight / 2
            val halfWidth = originalWidth / 2
            while (halfHeight / sampleSize >= targetHeight &&
                halfWidth / sampleSize >= targetWidth
            ) {
                sampleSize *= 2
            }
        }
        return sampleSize
    }
}

/**
 * 将图片地址替换为图片域名，并在没有参数时追加缩放参数
 */
fun getImageUrl(imagePath: String, width: Int = 300, height: Int = 300, quality: Int = 100): String {
    // Blank input is returned unchanged rather than given a query string.
    if (imagePath.isBlank()) return imagePath
    val url = imagePath
        .replace("http://origin-bucket.example", "https://images.example")
        .replace("https://origin-bucket.example", "https://images.example")
    // 已带参数时不再追加
    if (url.contains("?")) return url
    // Example with the defaults: "…/a.jpg" becomes "…/a.jpg?imageView2/2/w/300/h/300/q/100".
    return "$url?imageView2/2/w/$width/h/$height/q/$quality"
}
