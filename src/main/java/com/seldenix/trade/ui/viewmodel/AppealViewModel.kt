/*
 * Holds the appeal form as read-only StateFlows backed by private MutableStateFlows: the reason
 * text, the selected image strings, an error message and a submitting flag. getInstance hands out
 * one shared object that outlives onDispose; clearInstance drops it, and clear empties its fields.
 * initialize loads existing data only when its logistics id differs from the last one it saw, so
 * coming back for the same id keeps unsaved edits.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.ui.text.input.TextFieldValue

import cafe.adriel.voyager.core.model.ScreenModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppealViewModel : ScreenModel {
    
    companion object {
        private var instance: AppealViewModel? = null
        
        fun getInstance(): AppealViewModel {
            if (instance == null) {
                instance = AppealViewModel()
            }
            return instance!!
        }
        
        fun clearInstance() {
            instance = null
        }
    }
    
    // 记录初始化时使用的 logisticsId
    private var initializedLogisticsId: Int? = null
    
    // 状态流
    private val _appealReason = MutableStateFlow(TextFieldValue(""))
    val appealReason: StateFlow<TextFieldValue> = _appealReason.asStateFlow()
    
    private val _selectedImages = MutableStateFlow<List<String>>(emptyList())
    val selectedImages: StateFlow<List<String>> = _selectedImages.asStateFlow()
    
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()
    
    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()
    
    override fun onDispose() {
        super.onDispose()
        // 不自动清空
    }
    
    // 更新申诉理由
    fun setAppealReason(reason: TextFieldValue) {
        _appealReason.value = reason
    }
    
    // 更新选中的图片
    fun setSelectedImages(images: List<String>) {
        _selectedImages.value = images
    }
    
    // 更新错误消息
    fun setErrorMessage(message: String?) {
        _errorMessage.value = message
    }
    
    // 更新提交状态
    fun setIsSubmitting(isSubmitting: Boolean) {
        _isSubmitting.value = isSubmitting
    }
    
    // 初始化（保存当前 logisticsId 的上下文）
    fun initialize(logisticsId: Int, existingReason: String, existingImages: List<String>) {
        // 仅在首次初始化或 logisticsId 变化时更新数据
        if (initializedLogisticsId == null || initializedLogisticsId != logisticsId) {
            // For example, initialize(5, ...) loads its arguments, a second initialize(5, ...)
            // keeps the current text and images, and initialize(6, ...) replaces them.
            initializedLogisticsId = logisticsId
            _appealReason.value = TextFieldValue(existingReason)
            // toList stores a separate list, so later changes to the caller's list, if it is
            // mutable, do not reach this flow.
            _selectedImages.value = existingImages.toList()
        }
    }
    
    // 清空所有数据
    fun clear() {
        _appealReason.value = TextFieldValue("")
        _selectedImages.value = emptyList()
        _errorMessage.value = null
        _isSubmitting.value = false
        // With the id back to null, the next initialize loads its arguments even when it gets the
        // same logistics id as before.
        initializedLogisticsId = null
    }
}
