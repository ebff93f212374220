/*
 * Asks the server whether a newer app version exists and exposes the outcome as Compose state:
 * loading, update flag, latest version details and error message. checkVersionUpdate reads the
 * local version, picks a platform string via detectPlatform, calls ApiService and records the
 * result. reset returns every field to its starting value. The private setters are the only
 * writers, so the public getters are read-only.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.seldenix.trade.data.model.VersionInfo
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.getAppVersion
import com.seldenix.trade.getPlatform

/**
 * 版本檢查 ViewModel
 * 負責檢查是否有新版本可用
 */
class VersionCheckViewModel {
    
    /**
     * 是否正在檢查版本
     */
    private val _isLoading = mutableStateOf(false)
    val isLoading: Boolean
        get() = _isLoading.value
    
    private fun setLoading(value: Boolean) {
        _isLoading.value = value
    }
    
    /**
     * 是否有新版本可用
     */
    private val _hasUpdate = mutableStateOf(false)
    val hasUpdate: Boolean
        get() = _hasUpdate.value
    
    private fun setHasUpdate(value: Boolean) {
        _hasUpdate.value = value
    }
    
    /**
     * 最新版本資訊
     */
    private val _versionInfo = mutableStateOf<VersionInfo?>(null)
    val versionInfo: VersionInfo?
        get() = _versionInfo.value
    
    private fun setVersionInfo(value: VersionInfo?) {
        _versionInfo.value = value
    }
    
    /**
     * 錯誤訊息
     */
    private val _errorMessage = mutableStateOf<String?>(null)
    val errorMessage: String?
        get() = _errorMessage.value
    
    private fun setErrorMessage(value: String?) {
        _errorMessage.value = value
    }
    
    /**
     * 檢查版本更新
     * @param onUpdateFound 發現更新時的回調
     */
    suspend fun checkVersionUpdate(onUpdateFound: ((VersionInfo) -> Unit)? = null) {
        // Loading is raised and any old error is cleared before the call; the finally block lowers
        // loading on every exit path.
        setLoading(true)
        setErrorMessage(null)
        
        try {
            // 獲取當前版本號
            val (currentVersion, currentCode) = getAppVersion()
            val platform = detectPlatform()
            
            val result = ApiService.checkVersionUpdate(currentVersion, platform)
            
            if (result.isSuccess) {
                val response = result.getOrNull()
                // The call, the response's success flag and non-null data must all hold; otherwise
                // the response message, or a fixed fallback text, becomes the error.
                if (response?.success == true && response.data != null) {
                    val data = response.data
                    // hasUpdate is written in both cases, but versionInfo only when an update is
                    // reported, so a false result leaves any earlier versionInfo in place. The
                    // callback fires only when latestVersion is non-null.
                    setHasUpdate(data.hasUpdate)
                    
                    if (data.hasUpdate) {
                        setVersionInfo(data.latestVersion)
                        data.latestVersion?.let { versionInfo ->
                            onUpdateFound?.invoke(versionInfo)
                        }
                    }
                } else {
                    setErrorMessage(response?.message ?: "检查版本失败")
                }
            } else {
                setErrorMessage(result.exceptionOrNull()?.message ?: "检查版本失败")
            }
        } catch (e: Exception) {
            // Exceptions from reading the version or calling the service end here instead of
            // propagating.
            setErrorMessage(e.message ?: "检查版本失败")
        } finally {
            setLoading(false)
        }
    }
    
    /**
     * 檢測當前平台
     */
    private fun detectPlatform(): String {
        return try {
            // Matching ignores case: a name like "iPhone" lowercases to "iphone" and yields "ios".
            // Any other name, or a failure reading it, yields "android".
            val platformName = getPlatform().name.lowercase()
            when {
                platformName.contains("ios") || platformName.contains("iphone") -> "ios"
                else -> "android" // 默認為 Android
            }
        } catch (e: Exception) {
            "android"
        }
    }
    
    /**
     * 重置狀態
     */
    fun reset() {
        setLoading(false)
        setHasUpdate(false)
        setVersionInfo(null)
        setErrorMessage(null)
    }
}
