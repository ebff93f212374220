/*
 * Turns the app's remote calls for login, item publishing, item listing and reference data into
 * Kotlin Result values, so callers get one success-or-failure shape. Each method unwraps
 * ApiService's Result, then checks the server's own success flag and data. A false flag or missing
 * data becomes a failure carrying the server message. Categories and units are cached in the
 * in-memory LocalDataManager, while regions are also kept in persistent storage, which is checked
 * first. Exceptions thrown inside a method go through NetworkErrorMapper, but failures already
 * inside ApiService's Result are returned unchanged.
 */
package com.seldenix.trade.data.repository

import com.seldenix.trade.data.manager.LocalDataManager
import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import com.seldenix.trade.data.model.Category
import com.seldenix.trade.data.model.ItemListData
import com.seldenix.trade.data.model.ItemListRequest
import com.seldenix.trade.data.model.ItemUnit
import com.seldenix.trade.data.model.LoginData
import com.seldenix.trade.data.model.PublishItemData
import com.seldenix.trade.data.model.PublishItemRequest
import com.seldenix.trade.data.model.Region
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.utils.NetworkErrorMapper

/**
 * Holds no fields of its own; all cached state lives in LocalDataManager and the
 * LocalStorageManagerInstance store, so every caller of these methods shares the same caches.
 */
object Repository {

    /**
     * Unlike the other calls, success here yields the server's message text rather than a data
     * payload, and no data check is made.
     */
    suspend fun sendCode(phone: String): Result<String> {
        return try {
            val response = ApiService.sendCode(phone)
            // The error is read before getOrThrow, so getOrThrow below runs only on a success
            // Result and does not throw; every method in this object repeats this two-step unwrap.
            val error = response.exceptionOrNull()
            if (error == null) {
                val apiResponse = response.getOrThrow()
                if (apiResponse.success) {
                    Result.success(apiResponse.message)
                } else {
                    Result.failure(Exception(apiResponse.message))
                }
            } else {
                Result.failure(error)
            }
        } catch (e: Exception) {
            // Only thrown exceptions reach this mapper; a failure already carried by ApiService's
            // Result takes the branch above and is returned as is.
            Result.failure(NetworkErrorMapper.toUserException(e))
        }
    }

    /**
     * inviteCode and deviceId default to null and are forwarded unchanged; the result is a failure
     * unless the server reports success and also includes data.
     */
    suspend fun login(phone: String, code: String, inviteCode: String? = null, deviceId: String? = null): Result<LoginData> {
        return try {
            val response = ApiService.login(phone, code, inviteCode, deviceId)
            val error = response.exceptionOrNull()
            if (error == null) {
                val apiResponse = response.getOrThrow()
                if (apiResponse.success && apiResponse.data != null) {
                    Result.success(apiResponse.data)
                } else {
                    Result.failure(Exception(apiResponse.message))
                }
            } else {
                Result.failure(error)
            }
        } catch (e: Exception) {
            Result.failure(NetworkErrorMapper.toUserException(e))
        }
    }

    /**
     * The token is handed straight to ApiService; no caching or token handling happens here.
     */
    suspend fun publishItem(token: String, request: PublishItemRequest): Result<PublishItemData> {
        return try {
            val response = ApiService.publishItem(token, request)
            val error = response.exceptionOrNull()
            if (error == null) {
                val apiResponse = response.getOrThrow()
                if (apiResponse.success && apiResponse.data != null) {
                    Result.success(apiResponse.data)
                } else {
                    Result.failure(Exception(apiResponse.message))
                }
            } else {
                Result.failure(error)
            }
        } catch (e: Exception) {
            Result.failure(NetworkErrorMapper.toUserException(e))
        }
    }

    /**
     * Returns from the memory cache when it holds any categories; otherwise fetches the server
     * list, stores it in memory and returns it.
     */
    suspend fun getCategories(): Result<List<Category>> {
        return try {
            // 先检查缓存
            val cachedCategories = LocalDataManager.getCategories()
            // An empty list counts as no cache, so if the server returns an empty list it is
            // saved, but every later call still goes to the server.
            if (cachedCategories.isNotEmpty()) {
                println("使用缓存的品类数据: ${cachedCategories.size} 条")
                return Result.success(cachedCategories)
            }
            
            // 缓存为空，从服务器获取
            println("缓存为空，从服务器获取品类数据")
            val response = ApiService.getCategories()
            val error = response.exceptionOrNull()
            if (error == null) {
                val apiResponse = response.getOrThrow()
                if (apiResponse.success && apiResponse.data != null) {
                    // 缓存品类数据
                    LocalDataManager.saveCategories(apiResponse.data)
                    println("品类数据已缓存: ${apiResponse.data.size} 条")
                    Result.success(apiResponse.data)
                } else {
                    Result.failure(Exception(apiResponse.message))
                }
            } else {
                Result.failure(error)
            }
        } catch (e: Exception) {
            Result.failure(NetworkErrorMapper.toUserException(e))
        }
    }

    /**
     * Looks for regions in three tiers: persistent storage, then memory, then the server. The
     * first tier that has data answers, and only the server tier writes to both caches.
     */
    suspend fun getProvinces(): Result<List<Region>> {
        return try {
            // 1️⃣ 优先检查本地持久化存储
            val localStorageManager = LocalStorageManagerInstance.instance
            // hasRegions is checked first, and a stored but empty list still falls through to the
            // memory and server tiers.
            if (localStorageManager.hasRegions()) {
                val cachedRegions = localStorageManager.getRegions()
                if (cachedRegions.isNotEmpty()) {
                    println("✅ 使用本地持久化的区域数据: ${cachedRegions.size} 条")
                    // 同时更新内存缓存
                    LocalDataManager.saveRegions(cachedRegions)
                    // The full stored list, cities included, is copied into memory so later memory
                    // lookups work, but only level 1 entries are returned; for stored regions at
                    // levels 1, 1 and 2, only the two level-1 entries come back.
                    return Result.success(cachedRegions.filter { it.level == 1 })
                }
            }
            
            // 2️⃣ 检查内存缓存
            val cachedProvinces = LocalDataManager.getProvinces()
            // Reached only when persistent storage had nothing usable.
            if (cachedProvinces.isNotEmpty()) {
                println("使用内存缓存的省份数据: ${cachedProvinces.size} 条")
                return Result.success(cachedProvinces)
            }
            
            // 3️⃣ 从服务器获取并持久化
            println("⬇️ 从服务器获取区域数据...")
            val response = ApiService.getProvinces()
            val error = response.exceptionOrNull()
            if (error == null) {
                val apiResponse = response.getOrThrow()
                if (apiResponse.success && apiResponse.data != null) {
                    println("✅ 成功获取省份数据: ${apiResponse.data.size} 条")
                    
                    // 缓存省份数据到内存
                    LocalDataManager.saveRegions(apiResponse.data)
                    
                    // 持久化存储到本地
                    localStorageManager.saveRegions(apiResponse.data)
                    println("💾 区域数据已持久化存储")
                    
                    // Here the server list is returned unfiltered, unlike the persistent-storage
                    // branch, after the same list has been written to both memory and persistent
                    // storage.
                    Result.success(apiResponse.data)
                } else {
                    Result.failure(Exception(apiResponse.message))
                }
            } else {
                Result.failure(error)
            }
        } catch (e: Exception) {
            Result.failure(NetworkErrorMapper.toUserException(e))
        }
    }

    /**
     * Uses the same three tiers as getProvinces, but filters by province, so cached cities for one
     * province do not satisfy a request for another.
     */
    suspend fun getCities(provinceCode: Long): Result<List<Region>> {
        return try {
            // 1️⃣ 优先检查本地持久化存储
            val localStorageManager = LocalStorageManagerInstance.instance
            if (localStorageManager.hasRegions()) {
                val cachedRegions = localStorageManager.getRegions()
                // Keeps only level 2 entries whose parentId equals provinceCode; for provinceCode
                // 5, a level 2 region with parentId 5 is kept and one with parentId 6 is dropped.
                val cachedCities = cachedRegions.filter { it.level == 2 && it.parentId == provinceCode }
                if (cachedCities.isNotEmpty()) {
                    println("✅ 使用本地持久化的城市数据 (provinceCode=$provinceCode): ${cachedCities.size} 条")
                    // This branch does not refresh the memory cache, unlike the same tier in
                    // getProvinces.
                    return Result.success(cachedCities)
                }
            }
            
            // 2️⃣ 检查内存缓存
            val cachedCities = LocalDataManager.getCitiesByProvinceId(provinceCode)
            if (cachedCities.isNotEmpty()) {
                println("使用内存缓存的城市数据 (provinceCode=$provinceCode): ${cachedCities.size} 条")
                return Result.success(cachedCities)
            }
            
            // 3️⃣ 从服务器获取并持久化
            println("⬇️ 从服务器获取城市数据 (provinceCode=$provinceCode)")
            val response = ApiService.getCities(provinceCode)
            val error = response.exceptionOrNull()
            if (error == null) {
                val apiResponse = response.getOrThrow()
                if (apiResponse.success && apiResponse.data != null) {
                    println("✅ 成功获取城市数据: ${apiResponse.data.size} 条")
                    
                    // 缓存城市数据到内存
                    val allRegions = LocalDataManager.getRegions().toMutableList()
                    // The new cities are appended to the regions already in memory rather than
                    // replacing them, so provinces and other provinces' cities stay available.
                    allRegions.addAll(apiResponse.data)
                    LocalDataManager.saveRegions(allRegions)
                    
                    // 持久化存储到本地
                    val allRegionsForStorage = localStorageManager.getRegions().toMutableList()
                    allRegionsForStorage.addAll(apiResponse.data)
                    // Persistent storage is updated the same way, starting from its own current
                    // list rather than the memory list, so the two copies are merged separately.
                    localStorageManager.saveRegions(allRegionsForStorage)
                    println("💾 城市数据已持久化存储")
                    
                    // Returns only the freshly fetched cities, not the merged list.
                    Result.success(apiResponse.data)
                } else {
                    Result.failure(Exception(apiResponse.message))
                }
            } else {
                Result.failure(error)
            }
        } catch (e: Exception) {
            Result.failure(NetworkErrorMapper.toUserException(e))
        }
    }

    /**
     * Follows the same cache-then-server pattern as getCategories, using the units cache; an empty
     * cached list also triggers a server fetch.
     */
    suspend fun getUnits(): Result<List<ItemUnit>> {
        return try {
            // 先检查缓存
            val cachedUnits = LocalDataManager.getUnits()
            if (cachedUnits.isNotEmpty()) {
                println("使用缓存的单位数据: ${cachedUnits.size} 条")
                return Result.success(cachedUnits)
            }
            
            // 缓存为空，从服务器获取
            println("缓存为空，从服务器获取单位数据")
            val response = ApiService.getUnits()
            val error = response.exceptionOrNull()
            if (error == null) {
                val apiResponse = response.getOrThrow()
                if (apiResponse.success && apiResponse.data != null) {
                    // 缓存单位数据
                    LocalDataManager.saveUnits(apiResponse.data)
                    println("单位数据已缓存: ${apiResponse.data.size} 条")
                    Result.success(apiResponse.data)
                } else {
                    Result.failure(Exception(apiResponse.message))
                }
            } else {
                Result.failure(error)
            }
        } catch (e: Exception) {
            Result.failure(NetworkErrorMapper.toUserException(e))
        }
    }

    /**
     * No caching: each call goes to the server with the given request and returns its list data.
     */
    suspend fun getItemList(request: ItemListRequest): Result<ItemListData> {
        return try {
            val response = ApiService.getItemList(request)
            val error = response.exceptionOrNull()
            if (error == null) {
                val apiResponse = response.getOrThrow()
                if (apiResponse.success && apiResponse.data != null) {
                    Result.success(apiResponse.data)
                } else {
                    Result.failure(Exception(apiResponse.message))
                }
            } else {
                Result.failure(error)
            }
        } catch (e: Exception) {
            Result.failure(NetworkErrorMapper.toUserException(e))
        }
    }

    /**
     * Handles the result exactly as getItemList does, but calls ApiService.getBoxItemList.
     */
    suspend fun getBoxItemList(request: ItemListRequest): Result<ItemListData> {
        return try {
            val response = ApiService.getBoxItemList(request)
            val error = response.exceptionOrNull()
            if (error == null) {
                val apiResponse = response.getOrThrow()
                if (apiResponse.success && apiResponse.data != null) {
                    Result.success(apiResponse.data)
                } else {
                    Result.failure(Exception(apiResponse.message))
                }
            } else {
                Result.failure(error)
            }
        } catch (e: Exception) {
            Result.failure(NetworkErrorMapper.toUserException(e))
        }
    }
    
    // 清理缓存的方法
    fun clearAllCache() {
        // Clears only LocalDataManager; regions held by LocalStorageManagerInstance are untouched,
        // so getProvinces and getCities can still answer from persistent storage afterwards.
        LocalDataManager.clearAllData()
    }
}
