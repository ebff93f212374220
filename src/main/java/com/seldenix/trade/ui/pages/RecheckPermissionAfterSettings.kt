/*
 * Runs after the user returns from system settings. It waits 500 ms and then checks the location
 * permission again. If permission is now granted, it clears the permission state and error and
 * invokes the caller's locate callback. Otherwise every state is left as it was.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.service.LocationServiceInstance
import com.seldenix.trade.ui.viewmodel.AddAddressViewModel

/**
 * 从设置返回后重新检查权限
 */
internal suspend fun recheckPermissionAfterSettings(
    viewModel: AddAddressViewModel,
    getCurrentLocation: () -> Unit
) {
    // 延迟一下，确保从设置返回
    kotlinx.coroutines.delay(500)
    
    val locationService = LocationServiceInstance.getInstance()
    val hasPermission = locationService.hasLocationPermission()
    println("从设置返回后权限检查结果: $hasPermission")
    
    if (hasPermission) {
        // 权限已授予，可以关闭对话框
        println("权限已授予，关闭对话框并获取位置")
        viewModel.setPermissionState(false, false, false)
        viewModel.updateLocationError(null)
        // 尝试获取位置
        getCurrentLocation()
    } else {
        // 权限仍未授予，保持对话框显示
        println("权限仍未授予，保持对话框显示")
    }
}
