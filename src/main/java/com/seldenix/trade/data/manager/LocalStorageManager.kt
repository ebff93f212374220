/*
 * Stores the login token and user, a cached region list, the theme mode, the mall activity state
 * and the device ID in one private SharedPreferences file, encoding User and the Region list as
 * JSON. It also uploads images through the Qiniu SDK and deletes local files. initialize must be
 * called with a Context before any storage method, or each of those throws IllegalStateException;
 * uploadImage and deleteFile never touch the Context. Login and region data each keep a boolean
 * flag beside the JSON, written in the same editor batch. Writes use apply(), so they return
 * before the data reaches disk.
 */
package com.seldenix.trade.data.manager

import android.content.Context
import android.content.SharedPreferences
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.seldenix.trade.data.model.Region
import com.seldenix.trade.data.model.User
import com.seldenix.trade.data.service.ApiConfig
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.resumeWithException

/**
 * 本地存储管理器 - Android 平台实现
 * 使用 SharedPreferences 进行数据持久化存储
 */
class LocalStorageManager {
    
    /**
     * Null until initialize runs; getSharedPreferences checks it on every call.
     */
    private var context: Context? = null
    
    fun initialize(context: Context) {
        this.context = context
    }
    
    /**
     * Fetches the preferences on each call instead of caching them, so calls made before
     * initialize fail fast with a clear message.
     */
    private fun getSharedPreferences(): SharedPreferences {
        return context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            ?: throw IllegalStateException("LocalStorageManager not initialized")
    }
    
    /**
     * ignoreUnknownKeys lets stored JSON that holds fields User or Region no longer declares still
     * decode instead of throwing.
     */
    private val json = Json { ignoreUnknownKeys = true }
    
    companion object {
        private const val PREFS_NAME = "swap_trade_prefs"
        private const val TOKEN_KEY = "auth_token"
        private const val USER_KEY = "user_info"
        private const val IS_LOGGED_IN_KEY = "is_logged_in"
        private const val REGIONS_KEY = "regions_data"
        private const val HAS_REGIONS_KEY = "has_regions"
        private const val THEME_MODE_KEY = "theme_mode"
        private const val MALL_ACTIVITY_STATE_KEY = "mall_activity_state"
        private const val DEVICE_ID_KEY = "device_id"
    }
    
    // ========== Token 和用户信息 ==========
    
    suspend fun saveLoginInfo(token: String, user: User) {
        // Token, encoded user and logged-in flag go into one editor, so a single apply() publishes
        // all three together.
        getSharedPreferences().edit().apply {
            putString(TOKEN_KEY, token)
            putString(USER_KEY, json.encodeToString(User.serializer(), user))
            putBoolean(IS_LOGGED_IN_KEY, true)
            // Inside the Kotlin apply block, this no-argument apply() is the editor's own
            // background commit, not the scope function.
            apply()
        }
    }
    
    /**
     * Token and user are read separately, so either can be null on its own. For example, a token
     * can come back with a null user when the stored user JSON no longer decodes, because that
     * failure is swallowed rather than thrown.
     */
    suspend fun getLoginInfo(): Pair<String?, User?> {
        val prefs = getSharedPreferences()
        val token = prefs.getString(TOKEN_KEY, null)
        val userJson = prefs.getString(USER_KEY, null)
        
        val user = userJson?.let {
            try {
                json.decodeFromString(User.serializer(), it)
            } catch (e: Exception) {
                null
            }
        }
        
        return Pair(token, user)
    }
    
    /**
     * Leaves the flag key present as false, so isLoggedIn reads the same as it would if the user
     * had never logged in.
     */
    suspend fun clearLoginInfo() {
        getSharedPreferences().edit().apply {
            remove(TOKEN_KEY)
            remove(USER_KEY)
            putBoolean(IS_LOGGED_IN_KEY, false)
            apply()
        }
    }
    
    /**
     * Reads only the flag and never checks that a token is stored; it is true from saveLoginInfo
     * until clearLoginInfo.
     */
    suspend fun isLoggedIn(): Boolean {
        return getSharedPreferences().getBoolean(IS_LOGGED_IN_KEY, false)
    }
    
    // ========== 区域数据 ==========
    
    suspend fun saveRegions(regions: List<Region>) {
        // The flag becomes true even for an empty list, so hasRegions can be true while getRegions
        // returns nothing.
        getSharedPreferences().edit().apply {
            putString(REGIONS_KEY, json.encodeToString(ListSerializer(Region.serializer()), regions))
            putBoolean(HAS_REGIONS_KEY, true)
            apply()
        }
        println("Android 本地存储区域数据: ${regions.size} 条")
    }
    
    /**
     * Gives an empty list both when nothing is stored and when decoding fails, so callers can't
     * tell these cases apart from the result; only the log line differs.
     */
    suspend fun getRegions(): List<Region> {
        val regionsJson = getSharedPreferences().getString(REGIONS_KEY, null)
        return if (regionsJson != null) {
            try {
                val regions = json.decodeFromString(ListSerializer(Region.serializer()), regionsJson)
                println("Android 读取本地区域数据: ${regions.size} 条")
                regions
            } catch (e: Exception) {
                println("Android 读取本地区域数据失败: ${e.message}")
                emptyList()
            }
        } else {
            println("Android 本地无区域数据")
            emptyList()
        }
    }
    
    suspend fun clearRegions() {
        getSharedPreferences().edit().apply {
            remove(REGIONS_KEY)
            putBoolean(HAS_REGIONS_KEY, false)
            apply()
        }
        println("Android 清除本地区域数据")
    }
    
    /**
     * Reads the flag alone without decoding the list, so it can be true while getRegions fails to
     * decode and returns empty.
     */
    suspend fun hasRegions(): Boolean {
        val hasRegions = getSharedPreferences().getBoolean(HAS_REGIONS_KEY, false)
        println("Android 检查本地区域数据: $hasRegions")
        return hasRegions
    }
    
    // ========== 图片上传 ==========
    
    private val uploadManager: UploadManager by lazy {
        // The upload manager is created only on the first upload, sending to the configured host;
        // the SDK's own upload statistics are neither recorded nor sent.
        com.qiniu.android.collect.Config.isRecord = false
        com.qiniu.android.collect.Config.isUpload = false
        UploadManager(
            Configuration.Builder().zone(FixedZone(arrayOf(ApiConfig.uploadHost))).useHttps(false).build()
        )
    }
    
    /**
     * 上传图片到七牛云
     */
    suspend fun uploadImage(token: String, filePath: String, key: String): String {
        // Suspends until the SDK calls the completion handler. On success it resumes with the
        // "key" field of the response JSON, falling back to the callback's key k when the field is
        // absent or the response won't parse. On failure it throws an Exception carrying
        // info.error.
        return suspendCancellableCoroutine { continuation ->
            val params = HashMap<String, String>()
            params["x:phone"] = "12345678"
            
            // A key of "a.jpg" is stored as "item_image1/a.jpg", and that prefixed key is what the
            // caller gets back.
            val uploadKey = "item_image1/$key"
            
            println("开始上传图片: filePath=$filePath, key=$uploadKey")
            
            uploadManager.put(
                filePath.removePrefix("file://"),
                uploadKey,
                token,
                UpCompletionHandler { k, info, response ->
                    if (info.isOK) {
                        println("七牛云上传成功: key=$k, response=$response")
                        try {
                            val responseObj = JSONObject(response.toString())
                            // optString returns k when the response has no "key" field.
                            val resultKey = responseObj.optString("key", k)
                            println("解析上传结果: resultKey=$resultKey")
                            // If the coroutine has already been cancelled, the value is dropped
                            // and this lambda only logs.
                            continuation.resume(resultKey) { t ->
                                println("恢复协程时出错: ${t.message}")
                            }
                        } catch (e: Exception) {
                            println("解析上传响应失败: ${e.message}, 使用 uploadKey=$k")
                            continuation.resume(k) { t ->
                                println("恢复协程时出错: ${t.message}")
                            }
                        }
                    } else {
                        println("七牛云上传失败: code=${info.statusCode}, error=${info.error}")
                        continuation.resumeWithException(Exception("上传失败: ${info.error}"))
                    }
                },
                UploadOptions(
                    params,
                    null,
                    false,
                    UpProgressHandler { key, percent ->
                        println("[${uploadKey}] 上传进度: ${(percent * 100).toInt()}%")
                    },
                    UpCancellationSignal { false }
                )
            )
            
            // 处理协程取消
            continuation.invokeOnCancellation {
                // Runs only when the awaiting coroutine is cancelled, and just logs the key.
                println("上传被取消: $uploadKey")
            }
        }
    }
    
    /**
     * 删除本地文件
     */
    suspend fun deleteFile(filePath: String): Boolean {
        // Returns true only when the file existed and was deleted. A missing file, a failed delete
        // or any exception gives false and a log line, and nothing is thrown.
        return try {
            // 移除 file:// 前缀（如果有）
            val cleanPath = filePath.removePrefix("file://")
            val file = File(cleanPath)
            if (file.exists()) {
                val deleted = file.delete()
                if (deleted) {
                    println("🗑️ Android 已删除临时文件: $cleanPath")
                } else {
                    println("⚠️ Android 删除文件失败: $cleanPath")
                }
                deleted
            } else {
                println("⚠️ Android 文件不存在: $cleanPath")
                false
            }
        } catch (e: Exception) {
            println("⚠️ Android 删除文件异常: ${e.message}")
            false
        }
    }
    
    // ========== 主题模式 ==========
    
    suspend fun saveThemeMode(mode: String) {
        // The mode is stored as given with no checking; getThemeMode returns null until the first
        // save.
        getSharedPreferences().edit()
            .putString(THEME_MODE_KEY, mode)
            .apply()
    }
    
    suspend fun getThemeMode(): String? {
        return getSharedPreferences().getString(THEME_MODE_KEY, null)
    }
    
    // ========== 商城活动状态 ==========
    
    suspend fun saveMallActivityState(data: String) {
        // Stores the string as given; its format is up to the caller.
        getSharedPreferences().edit()
            .putString(MALL_ACTIVITY_STATE_KEY, data)
            .apply()
    }
    
    suspend fun getMallActivityState(): String? {
        return getSharedPreferences().getString(MALL_ACTIVITY_STATE_KEY, null)
    }

    // ========== 设备ID ==========

    suspend fun saveDeviceId(deviceId: String) {
        // A later save overwrites the earlier ID, and getDeviceId returns null until the first
        // save.
        getSharedPreferences().edit().putString(DEVICE_ID_KEY, deviceId).apply()
    }

    suspend fun getDeviceId(): String? {
        return getSharedPreferences().getString(DEVICE_ID_KEY, null)
    }
}
