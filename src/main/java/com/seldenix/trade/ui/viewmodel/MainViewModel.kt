/*
 * Tracks the selected main tab as a string in one shared instance, mirrored in a StateFlow and a
 * Compose state. setCurrentTab writes both copies, and resetTab returns to "home", which is also
 * the starting value.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MainViewModel : ScreenModel {
    companion object {
        private var INSTANCE: MainViewModel? = null

        fun getInstance(): MainViewModel {
            return INSTANCE ?: MainViewModel().also { INSTANCE = it }
        }
    }
    
    // 当前选中的tab
    private val _currentTab = MutableStateFlow("home")
    val currentTab: StateFlow<String> = _currentTab.asStateFlow()
    
    // Compose状态
    var currentTabCompose by mutableStateOf<String>("home")
        private set
    
    // 设置当前tab
    fun setCurrentTab(tab: String) {
        // Any string is accepted; there is no check against known tab names.
        _currentTab.value = tab
        currentTabCompose = tab
    }
    
    // 获取当前tab的值
    fun getCurrentTab(): String = _currentTab.value
    
    // 重置到首页
    fun resetTab() {
        setCurrentTab("home")
    }
}
