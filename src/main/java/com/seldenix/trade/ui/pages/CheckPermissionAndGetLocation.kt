/*
 * Decides whether to start locating or to ask for the location permission. It queries the location
 * service singleton. If permission is missing, it sets the permission state, records an error and
 * invokes the caller's request callback. If permission is granted, it clears the permission flags
 * and invokes the caller's locate callback. A failure while getting or querying the service is
 * shown as an error, and loading is turned off.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.service.LocationServiceInstance
import com.seldenix.trade.ui.viewmodel.AddAddressViewModel

/**
 * 检查权限并获取位置
 */
internal suspend fun checkPermissionAndGetLocation(
    viewModel: AddAddressViewModel,
    requestPermission: () -> Unit,
    getCurrentLocation: () -> Unit
) {
    try {
        println("========== 检查权限并获取位置 ==========")
        val locationService = LocationServiceInstance.getInstance()
        val hasPermission = locationService.hasLocationPermission()
        println("权限检查结果: $hasPermission")
        
        if (!hasPermission) {
            // 没有定位权限
            println("没有定位权限，直接请求系统权限对话框")
            viewModel.setPermissionState(true)
            viewModel.updateLocationError("需要定位权限才能自动获取地址")
            // 请求系统权限对话框
            requestPermission()
            // Stops here so the locate callback is not invoked while permission is missing.
            return
        }
        
        println("有定位权限，开始获取位置")
        // 有权限，开始获取位置
        viewModel.setPermissionState(false, false, false)
        getCurrentLocation()
    } catch (e: Exception) {
        println("检查权限异常: ${e.message}")
        e.printStackTrace()
        viewModel.setPermissionState(false)
        viewModel.updateLocationError("定位服务未初始化: ${e.message}")
        viewModel.updateLocationLoading(false)
    }
}
