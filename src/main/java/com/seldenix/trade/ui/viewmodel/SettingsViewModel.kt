/*
 * Holds the settings screen's image upload state as four StateFlows: a pending image URI, an
 * uploading flag, and success and error messages. Each private MutableStateFlow is written only by
 * this class's set, show and clear methods, while callers observe the read-only views. getInstance
 * hands out one shared instance, so every caller using it sees the same state.
 */
package com.seldenix.trade.ui.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 設定頁 ViewModel
 * 
 * 管理圖片上傳的狀態
 */
class SettingsViewModel {
    
    /**
     * Null means no image is waiting; setPendingImageUri and clearPendingImageUri are the only
     * writers.
     */
    private val _pendingImageUri = MutableStateFlow<String?>(null)
    val pendingImageUri: StateFlow<String?> = _pendingImageUri.asStateFlow()
    
    private val _isUploading = MutableStateFlow(false)
    val isUploading: StateFlow<Boolean> = _isUploading.asStateFlow()
    
    private val _successMessage = MutableStateFlow<String?>(null)
    val successMessage: StateFlow<String?> = _successMessage.asStateFlow()
    
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()
    
    /**
     * 設置待上傳的圖片 URI
     */
    fun setPendingImageUri(uri: String?) {
        _pendingImageUri.value = uri
    }
    
    /**
     * 獲取當前待上傳的圖片 URI
     */
    @JvmName("getPendingImageUri_2")
    fun getPendingImageUri(): String? {
        // Returns the flow's current value without collecting it; the @JvmName avoids a JVM
        // signature clash with the getter generated for the pendingImageUri property.
        return _pendingImageUri.value
    }
    
    /**
     * 設置上傳狀態
     */
    fun setIsUploading(isUploading: Boolean) {
        _isUploading.value = isUploading
    }
    
    /**
     * 清除待上傳的圖片 URI
     */
    fun clearPendingImageUri() {
        _pendingImageUri.value = null
    }
    
    /**
     * 設置成功訊息
     */
    fun showSuccessMessage(message: String) {
        _successMessage.value = message
    }
    
    /**
     * 設置錯誤訊息
     */
    fun showErrorMessage(message: String) {
        _errorMessage.value = message
    }
    
    /**
     * 清除成功訊息
     */
    fun clearSuccessMessage() {
        _successMessage.value = null
    }
    
    /**
     * 清除錯誤訊息
     */
    fun clearErrorMessage() {
        _errorMessage.value = null
    }
    
    companion object {
        // 單例實例
        private var instance: SettingsViewModel? = null
        
        /**
         * Creates the instance on the first call and returns that same one on every later call.
         */
        fun getInstance(): SettingsViewModel {
            if (instance == null) {
                instance = SettingsViewModel()
            }
            return instance!!
        }
    }
}
