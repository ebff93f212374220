/*
 * Holds the publish flow's form state as Compose snapshot state, so composables that read these
 * properties recompose when a value changes. Every property has a private setter and changes only
 * through its update function or clearForm. clearForm resets all fields and sheet flags and
 * returns currentPage to "main". The private constructor and getInstance give one shared instance,
 * so entered values persist when the user leaves and reopens the publish page until clearForm
 * runs.
 */
package com.seldenix.trade.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.seldenix.trade.data.model.Category
import com.seldenix.trade.data.model.ItemUnit
import com.seldenix.trade.data.model.Region

/**
 * 发布页面 ViewModel（单例，用于页面状态管理）
 */
class PublishPageViewModel private constructor() {
    // 当前显示的页面
    var currentPage by mutableStateOf("main")
        /**
         * The page key starts as "main" and is set as given by updateCurrentPage, without any
         * check against known page names.
         */
        private set
    
    fun updateCurrentPage(page: String) {
        currentPage = page
    }
    
    // 地区选择相关状态
    var selectedRegion by mutableStateOf<Region?>(null)
        private set
    /**
     * Each sheet flag is independent of its selection, so closing a sheet keeps whatever was
     * chosen.
     */
    var showRegionBottomSheet by mutableStateOf(false)
        private set
    
    fun updateSelectedRegion(region: Region?) {
        selectedRegion = region
    }
    
    fun updateShowRegionBottomSheet(show: Boolean) {
        showRegionBottomSheet = show
    }
    
    // 物品分类选择相关状态
    var selectedCategory by mutableStateOf<Category?>(null)
        private set
    var showCategoryBottomSheet by mutableStateOf(false)
        private set
    
    fun updateSelectedCategory(category: Category?) {
        selectedCategory = category
    }
    
    fun updateShowCategoryBottomSheet(show: Boolean) {
        showCategoryBottomSheet = show
    }
    
    // 数量单位选择相关状态
    var selectedUnit by mutableStateOf<ItemUnit?>(null)
        private set
    var showUnitBottomSheet by mutableStateOf(false)
        private set
    
    fun updateSelectedUnit(unit: ItemUnit?) {
        selectedUnit = unit
    }

    fun updateShowUnitBottomSheet(show: Boolean) {
        showUnitBottomSheet = show
    }

    // 是否为盲盒物品
    var isBlindBox by mutableStateOf(false)
        private set

    fun updateIsBlindBox(isBlindBox: Boolean) {
        this.isBlindBox = isBlindBox
    }

    // 保质期相关状态
    var selectedShelfLife by mutableStateOf<Int?>(null)
        /**
         * Holds the chosen shelf life in days, with null meaning none has been picked.
         */
        private set
    var showShelfLifeBottomSheet by mutableStateOf(false)
        private set
    
    fun updateSelectedShelfLife(days: Int?) {
        selectedShelfLife = days
    }
    
    fun updateShowShelfLifeBottomSheet(show: Boolean) {
        showShelfLifeBottomSheet = show
    }
    
    // 发布表单数据
    var title by mutableStateOf("")
        private set
    var description by mutableStateOf("")
        private set
    var quantity by mutableStateOf("")
        /**
         * Quantity and deposit amount are kept as the raw typed text. No parsing or validation
         * happens here, so empty or non-numeric input is stored unchanged.
         */
        private set
    var exchangeCondition by mutableStateOf("")
        private set
    var requireDeposit by mutableStateOf(false)
        /**
         * Turning requireDeposit off does not clear depositAmount. Only clearForm empties both.
         */
        private set
    var depositAmount by mutableStateOf("")
        private set
    var selectedImages by mutableStateOf<List<String>>(emptyList())
        /**
         * updateSelectedImages replaces the whole list. To add one image, a caller passes the old
         * entries plus the new one.
         */
        private set
    
    fun updateTitle(title: String) {
        this.title = title
    }
    
    fun updateDescription(description: String) {
        this.description = description
    }
    
    fun updateQuantity(quantity: String) {
        this.quantity = quantity
    }
    
    fun updateExchangeCondition(condition: String) {
        this.exchangeCondition = condition
    }
    
    fun updateRequireDeposit(require: Boolean) {
        this.requireDeposit = require
    }
    
    fun updateDepositAmount(amount: String) {
        this.depositAmount = amount
    }
    
    fun updateSelectedImages(images: List<String>) {
        this.selectedImages = images
    }
    
    /**
     * 清空表单
     */
    fun clearForm() {
        // Besides the typed fields, this also clears the selections, closes all four bottom
        // sheets, resets currentPage to "main" and turns off the blind box flag.
        title = ""
        description = ""
        quantity = ""
        exchangeCondition = ""
        requireDeposit = false
        depositAmount = ""
        selectedImages = emptyList()
        selectedRegion = null
        selectedCategory = null
        selectedUnit = null
        selectedShelfLife = null
        showRegionBottomSheet = false
        showCategoryBottomSheet = false
        showUnitBottomSheet = false
        showShelfLifeBottomSheet = false
        currentPage = "main"
        isBlindBox = false
    }
    
    companion object {
        private var instance: PublishPageViewModel? = null

        fun getInstance(): PublishPageViewModel {
            // Creates the instance on the first call and returns that same object afterward, which
            // is why the form state persists between visits.
            return instance ?: PublishPageViewModel().also { instance = it }
        }
    }
}
