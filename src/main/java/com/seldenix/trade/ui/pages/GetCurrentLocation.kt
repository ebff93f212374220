/*
 * Fetches the device's current address and writes it into the view model. It checks the location
 * permission first and starts a request only when permission is granted, turning loading on and
 * clearing any earlier error and permission flags. The location service then reports back through
 * a success callback or an error callback, and each of them turns loading off. On success the
 * address is stored and hasAddressData is set. On failure the error text is shown. Exceptions
 * while getting or calling the service are shown as an uninitialised-service error.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.service.LocationServiceInstance
import com.seldenix.trade.ui.viewmodel.AddAddressViewModel

/**
 * 获取当前位置
 */
internal suspend fun getCurrentLocation(viewModel: AddAddressViewModel) {
    // 先检查权限
    try {
        println("========== 开始获取当前位置 ==========")
        val locationService = LocationServiceInstance.getInstance()
        val hasPermission = locationService.hasLocationPermission()
        println("权限检查结果: $hasPermission")
        
        if (!hasPermission) {
            println("权限检查失败，需要定位权限")
            // This only sets the permission state and message; unlike
            // checkPermissionAndGetLocation, it triggers no permission request and leaves loading
            // untouched.
            viewModel.setPermissionState(true)
            viewModel.updateLocationError("需要定位权限才能获取当前位置")
            return
        }
        
        println("权限检查通过，开始获取位置...")
        viewModel.updateLocationLoading(true)
        viewModel.updateLocationError(null)
        viewModel.setPermissionState(false, false, false)
    
        locationService.getCurrentLocation(
            onSuccess = { addressInfo ->
                println("========== 定位信息 ==========")
                println("经度 (longitude): ${addressInfo.longitude}")
                println("纬度 (latitude): ${addressInfo.latitude}")
                println("省份 (province): ${addressInfo.province}")
                println("城市 (city): ${addressInfo.city}")
                println("区县 (district): ${addressInfo.district ?: "未知"}")
                println("详细地址 (detail): ${addressInfo.detail ?: "未知"}")
                println("完整地址: ${addressInfo.province}${addressInfo.city}${addressInfo.district ?: ""}${addressInfo.detail ?: ""}")
                println("==============================")
                viewModel.updateAddressInfo(addressInfo)
                viewModel.updateLocationLoading(false)
                viewModel.hasAddressData = true
            },
            onError = { error ->
                println("定位失败: $error")
                viewModel.updateLocationError(error)
                viewModel.updateLocationLoading(false)
            }
        )
    } catch (e: Exception) {
        println("获取位置异常: ${e.message}")
        e.printStackTrace()
        viewModel.updateLocationError("定位服务未初始化: ${e.message}")
        viewModel.updateLocationLoading(false)
    }
}
