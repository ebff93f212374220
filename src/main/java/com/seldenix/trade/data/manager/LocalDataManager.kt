/*
 * Keeps in-memory reference data (categories, regions and item units) in StateFlows, so callers
 * can either observe changes or read the current snapshot. Each save replaces the whole list and
 * raises that type's loaded flag. isDataLoaded maps a DataType to its flag, and clearAllData
 * resets every list to empty and every flag to false. Region queries filter the single flat region
 * list by level and parentId.
 */
package com.seldenix.trade.data.manager

import com.seldenix.trade.data.model.Category
import com.seldenix.trade.data.model.ItemUnit
import com.seldenix.trade.data.model.Region
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object LocalDataManager {
    /**
     * Private mutable flows back read-only public views, so only this object's save and clear
     * methods can change the data.
     */
    private val _categories = MutableStateFlow<List<Category>>(emptyList())
    val categories: StateFlow<List<Category>> = _categories.asStateFlow()

    private val _regions = MutableStateFlow<List<Region>>(emptyList())
    val regions: StateFlow<List<Region>> = _regions.asStateFlow()

    private val _units = MutableStateFlow<List<ItemUnit>>(emptyList())
    val units: StateFlow<List<ItemUnit>> = _units.asStateFlow()

    private val _isCategoriesLoaded = MutableStateFlow(false)
    val isCategoriesLoaded: StateFlow<Boolean> = _isCategoriesLoaded.asStateFlow()

    private val _isRegionsLoaded = MutableStateFlow(false)
    val isRegionsLoaded: StateFlow<Boolean> = _isRegionsLoaded.asStateFlow()

    private val _isUnitsLoaded = MutableStateFlow(false)
    val isUnitsLoaded: StateFlow<Boolean> = _isUnitsLoaded.asStateFlow()

    fun saveCategories(categories: List<Category>) {
        _categories.value = categories
        // The flag is kept apart from the list, so saving an empty list still counts as loaded.
        _isCategoriesLoaded.value = true
    }

    fun getCategories(): List<Category> = _categories.value

    fun getTopLevelCategories(): List<Category> = _categories.value

    fun getCategoriesByParentId(parentId: Long): List<Category> = _categories.value

    fun saveRegions(regions: List<Region>) {
        _regions.value = regions
        _isRegionsLoaded.value = true
    }

    fun getRegions(): List<Region> = _regions.value

    /**
     * Levels 1, 2 and 3 are read as province, city and district. A level-2 region with parentId 5
     * is returned by getCitiesByProvinceId(5) but not by getDistrictsByCityId(5).
     */
    fun getProvinces(): List<Region> = _regions.value.filter { it.level == 1 }

    fun getCitiesByProvinceId(provinceId: Long): List<Region> {
        return _regions.value.filter { it.parentId == provinceId && it.level == 2 }
    }

    fun getDistrictsByCityId(cityId: Long): List<Region> {
        return _regions.value.filter { it.parentId == cityId && it.level == 3 }
    }

    fun saveUnits(itemUnits: List<ItemUnit>) {
        _units.value = itemUnits
        _isUnitsLoaded.value = true
    }

    fun getUnits(): List<ItemUnit> = _units.value

    fun isDataLoaded(dataType: DataType): Boolean {
        return when (dataType) {
            DataType.CATEGORIES -> _isCategoriesLoaded.value
            DataType.REGIONS -> _isRegionsLoaded.value
            DataType.UNITS -> _isUnitsLoaded.value
        }
    }

    fun clearAllData() {
        _categories.value = emptyList()
        _regions.value = emptyList()
        _units.value = emptyList()
        _isCategoriesLoaded.value = false
        _isRegionsLoaded.value = false
        _isUnitsLoaded.value = false
    }
}
