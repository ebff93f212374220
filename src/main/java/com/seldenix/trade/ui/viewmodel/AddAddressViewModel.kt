/*
 * Holds the new-address form and its location and permission state as Compose snapshot state. The
 * UI can read every field, but only hasAddressData has a public setter; the rest change through
 * the update methods. getInstance hands out one shared object that survives onDispose, so values
 * carry over between screen visits until reset clears them. updateAddressInfo fills region, detail
 * and coordinates from an AddressInfo in one step and sets hasAddressData, which stays true until
 * reset.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import cafe.adriel.voyager.core.model.ScreenModel

import com.seldenix.trade.data.service.AddressInfo

/**
 * 新增地址页面 ViewModel
 * 管理表单数据、定位权限和定位状态
 */
class AddAddressViewModel : ScreenModel {

    companion object {
        private var instance: AddAddressViewModel? = null

        /**
         * 获取单例实例
         */
        fun getInstance(): AddAddressViewModel {
            // The first call creates the object, and every later call returns that same object, so
            // all callers share one form state.
            if (instance == null) {
                instance = AddAddressViewModel()
            }
            return instance!!
        }
    }
    
    // ========== 表单字段状态 ==========
    
    /**
     * 收货人姓名
     */
    var name by mutableStateOf("")
        private set
    
    /**
     * 性别称呼
     */
    var genderTitle by mutableStateOf<String?>("先生")
        private set
    
    /**
     * 省份
     */
    var province by mutableStateOf("")
        private set
    
    /**
     * 城市
     */
    var city by mutableStateOf("")
        private set
    
    /**
     * 区县
     */
    var district by mutableStateOf("")
        private set
    
    /**
     * 详细地址
     */
    var detail by mutableStateOf("")
        private set
    
    /**
     * 门牌号
     */
    var houseNumber by mutableStateOf("")
        private set
    
    /**
     * 纬度
     */
    var latitude by mutableStateOf<Double?>(null)
        private set
    
    /**
     * 经度
     */
    var longitude by mutableStateOf<Double?>(null)
        private set
    
    /**
     * 是否设为默认地址
     */
    var isDefault by mutableStateOf(false)
        private set
    
    // ========== UI 状态 ==========
    
    /**
     * 是否正在加载
     */
    var isLoading by mutableStateOf(false)
        private set
    
    /**
     * 错误消息
     */
    var errorMessage by mutableStateOf<String?>(null)
        private set
    
    /**
     * 是否正在定位
     */
    var isLocationLoading by mutableStateOf(false)
        private set
    
    /**
     * 定位错误消息
     */
    var locationError by mutableStateOf<String?>(null)
        private set
    
    /**
     * 是否需要权限
     */
    var needsPermission by mutableStateOf(false)
        private set
    
    /**
     * 是否永久拒绝权限
     */
    var isPermanentlyDenied by mutableStateOf(false)
        private set
    
    /**
     * 是否显示权限引导对话框
     */
    var showPermissionDialog by mutableStateOf(false)
        private set
    
    /**
     * 是否已有地址数据（用于避免自动定位覆盖已选择的地址）
     */
    var hasAddressData by mutableStateOf(false)

    // ========== 方法 ==========
    
    override fun onDispose() {
        // instance is left set, so the next getInstance returns this object with its old values;
        // call reset to get a blank form.
        super.onDispose()
        // 不重置 instance，保持单例状态
    }
    
    /**
     * 更新姓名
     */
    fun updateName(name: String) {
        this.name = name
    }
    
    /**
     * 更新性别称呼
     */
    fun updateGenderTitle(title: String?) {
        genderTitle = title
    }
    
    /**
     * 更新区县
     */
    fun updateDistrict(district: String) {
        this.district = district
    }
    
    /**
     * 更新详细地址
     */
    fun updateDetail(detail: String) {
        this.detail = detail
    }
    
    /**
     * 更新门牌号
     */
    fun updateHouseNumber(houseNumber: String) {
        this.houseNumber = houseNumber
    }
    
    /**
     * 更新默认地址设置
     */
    fun updateIsDefault(isDefault: Boolean) {
        this.isDefault = isDefault
    }
    
    /**
     * 更新地址信息
     * @param addressInfo 地址信息
     */
    fun updateAddressInfo(addressInfo: AddressInfo) {
        // These three lines go to standard output and show the old values, the incoming values
        // and, at the end, the values after the copy.
        println("========== AddAddressViewModel 更新地址信息 ==========")
        println("更新前: province=$province, city=$city, district=$district, detail=$detail")
        println("收到: province=${addressInfo.province}, city=${addressInfo.city}, district=${addressInfo.district}, detail=${addressInfo.detail}")
        
        province = addressInfo.province
        city = addressInfo.city
        // A null district or detail becomes an empty string because these fields are non-null;
        // province and city are copied as given.
        district = addressInfo.district ?: ""
        detail = addressInfo.detail ?: ""
        // The coordinates are copied even when they are null, which clears any earlier latitude or
        // longitude.
        latitude = addressInfo.latitude
        longitude = addressInfo.longitude
        // 标记已有地址数据，避免自动定位覆盖
        hasAddressData = true
        
        println("更新后: province=$province, city=$city, district=$district, detail=$detail")
        println("已标记 hasAddressData = true，避免自动定位覆盖")
        println("================================================")
    }
    
    /**
     * 更新加载状态
     */
    fun updateLoading(loading: Boolean) {
        isLoading = loading
    }
    
    /**
     * 更新错误消息
     */
    fun updateError(error: String?) {
        errorMessage = error
    }
    
    /**
     * 更新定位加载状态
     */
    fun updateLocationLoading(loading: Boolean) {
        isLocationLoading = loading
    }
    
    /**
     * 更新定位错误消息
     */
    fun updateLocationError(error: String?) {
        locationError = error
    }
    
    /**
     * 设置权限状态
     */
    fun setPermissionState(needsPermission: Boolean, isPermanentlyDenied: Boolean = false, showDialog: Boolean = false) {
        // If only needsPermission is passed, isPermanentlyDenied and showPermissionDialog both
        // become false, because their defaults are false.
        this.needsPermission = needsPermission
        this.isPermanentlyDenied = isPermanentlyDenied
        showPermissionDialog = showDialog
    }
    
    /**
     * 重置所有状态
     */
    fun reset() {
        // Puts every field back to its declared starting value. This includes genderTitle, which
        // goes back to 先生, and hasAddressData, which only updateAddressInfo sets to true.
        name = ""
        genderTitle = "先生"
        province = ""
        city = ""
        district = ""
        detail = ""
        houseNumber = ""
        latitude = null
        longitude = null
        isDefault = false
        isLoading = false
        errorMessage = null
        isLocationLoading = false
        locationError = null
        needsPermission = false
        isPermanentlyDenied = false
        showPermissionDialog = false
        hasAddressData = false
    }
}
