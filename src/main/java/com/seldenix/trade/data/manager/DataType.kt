package com.seldenix.trade.data.manager

/**
 * Keys for LocalDataManager.isDataLoaded, one per cached list.
 */
enum class DataType {
    CATEGORIES,   // 商品分类
    REGIONS,      // 地区数据
    UNITS         // 物品单位
}
