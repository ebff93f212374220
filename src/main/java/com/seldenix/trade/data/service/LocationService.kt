/*
 * Wraps the AMap location and search SDKs in callback methods. initialize has to run first so the
 * class holds a context, and ensurePrivacyCompliance sets the SDK privacy flags before the calls
 * that use those SDKs. getCurrentLocation takes one fix and passes its coordinates to
 * getAddressFromLocation, which fills in the region. Both POI searches build a query and share
 * runPoiSearch, which maps each PoiItem to a PoiInfo. Failures go to onError as Chinese messages
 * that carry either the exception message or the result code.
 */
package com.seldenix.trade.data.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch

/**
 * 定位与地点服务（高德定位、POI 搜索、逆地理编码）
 * Every result comes back through its callbacks on the main thread.
 */
class LocationService {
    /**
     * Null until initialize runs; every SDK call takes its context from here.
     */
    private var context: Context? = null

    /**
     * The application context is stored when there is one, otherwise the given context. Passing
     * null clears the field, after which requireContext throws and hasLocationPermission returns
     * false.
     */
    fun initialize(context: Context?) {
        this.context = context?.applicationContext ?: context
    }

    /**
     * Only ensurePrivacyCompliance lets this exception escape. The other callers wrap it in
     * try/catch and report it through onError.
     */
    private fun requireContext(): Context =
        context ?: throw IllegalStateException("LocationService not initialized.")

    /**
     * True if either fine or coarse location is granted.
     */
    fun hasLocationPermission(): Boolean {
        // With no context, this reports no permission instead of throwing.
        val ctx = context ?: return false
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 高德隐私合规：定位与搜索之前须告知并取得同意
     */
    fun ensurePrivacyCompliance() {
        // Nothing in this class calls this method, so the caller has to run it before locating or
        // searching. The location SDK and the search SDK each get a shown flag and then an agree
        // flag.
        val ctx = requireContext()
        AMapLocationClient.updatePrivacyShow(ctx, true, true)
        AMapLocationClient.updatePrivacyAgree(ctx, true)
        ServiceSettings.updatePrivacyShow(ctx, true, true)
        ServiceSettings.updatePrivacyAgree(ctx, true)
    }

    /**
     * 获取当前位置（单次定位），再逆地理编码出省市区
     */
    fun getCurrentLocation(onSuccess: (AddressInfo) -> Unit, onError: (String) -> Unit) {
        // This is checked before any SDK object is built, so an uninitialized service also ends
        // here with "无定位权限".
        if (!hasLocationPermission()) {
            onError("无定位权限")
            return
        }
        // Building the client can throw; the exception is reported, not rethrown.
        val client = try {
            AMapLocationClient(requireContext())
        } catch (e: Exception) {
            onError("定位服务不可用: ${e.message}")
            return
        }
        // A once-only option gives a single fix.
        client.setLocationOption(AMapLocationClientOption().setOnceLocation(true))
        // The client is destroyed as soon as its one result arrives, so each call builds and
        // discards its own client.
        client.setLocationListener { location ->
            client.onDestroy()
            // An errorCode of 0 means the fix succeeded.
            if (location.errorCode != 0) {
                onError("定位失败: ${location.errorInfo}")
                return@setLocationListener
            }
            val latitude = location.latitude
            val longitude = location.longitude
            // Without a region the position itself still counts.
            getAddressFromLocation(latitude, longitude, onSuccess) {
                // The fallback reports province "" and city "", null district and detail, plus the
                // coordinates. A geocode failure therefore never reaches this method's onError.
                onSuccess(AddressInfo("", "", null, null, latitude, longitude))
            }
        }
        client.startLocation()
    }

    /**
     * 逆地理编码：经纬度 → 省市区与街道
     */
    fun getAddressFromLocation(
        latitude: Double,
        longitude: Double,
        onSuccess: (AddressInfo) -> Unit,
        onError: (String) -> Unit
    ) {
        // requireContext is inside the try, so a missing context comes back as an onError message.
        val search = try {
            GeocodeSearch(requireContext())
        } catch (e: Exception) {
            onError("逆地理编码失败: ${e.message}")
            return
        }
        search.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                val address = result?.regeocodeAddress
                // A success code with a null address is also treated as a failure.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || address == null) {
                    onError("逆地理编码失败: $rCode")
                    return
                }
                // The street part is formatAddress with province, city and district stripped from
                // its front. Example: "A省" + "B市" + "C区" with formatAddress "A省B市C区D路1号" gives
                // detail "D路1号". If formatAddress does not start with that region, it is kept
                // whole; an empty result becomes null.
                val region = address.province + address.city + address.district
                onSuccess(
                    AddressInfo(
                        province = address.province,
                        city = address.city,
                        district = address.district.ifEmpty { null },
                        detail = address.formatAddress.removePrefix(region).ifEmpty { null },
                        latitude = latitude,
                        longitude = longitude
                    )
                )
            }

            // Only reverse queries are issued, so the forward-geocode callback has nothing to do.
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {}
        })
        // Queries a radius of 1000 around the point, in AMap coordinates.
        search.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(latitude, longitude), 1000f, GeocodeSearch.AMAP))
    }

    /**
     * 搜索附近POI（按距离由近到远）
     */
    fun searchNearbyPoi(
        latitude: Double,
        longitude: Double,
        radius: Int = 1000,
        maxCount: Int = 20,
        onSuccess: (List<PoiInfo>) -> Unit,
        onError: (String) -> Unit
    ) {
        // Empty keyword, type and city, so only the circular bound set in runPoiSearch limits the
        // results.
        val query = PoiSearch.Query("", "", "")
        query.setPageSize(maxCount)
        // Only the first page is fetched, so at most maxCount results come back.
        query.setPageNum(1)
        runPoiSearch(query, PoiSearch.SearchBound(LatLonPoint(latitude, longitude), radius), onSuccess, onError)
    }

    /**
     * 关键字搜索POI；有坐标时按距离排序
     */
    fun searchPoiByKeyword(
        keyword: String,
        city: String? = null,
        latitude: Double?,
        longitude: Double?,
        pageSize: Int = 20,
        onSuccess: (List<PoiInfo>) -> Unit,
        onError: (String) -> Unit
    ) {
        // A null city becomes an empty string.
        val query = PoiSearch.Query(keyword, "", city ?: "")
        query.setPageSize(pageSize)
        query.setPageNum(1)
        // Distance sorting is set only when both coordinates are given.
        if (latitude != null && longitude != null) {
            query.location = LatLonPoint(latitude, longitude)
            query.setDistanceSort(true)
        }
        runPoiSearch(query, null, onSuccess, onError)
    }

    /**
     * Shared by both POI searches. The nearby search passes a bound; the keyword search passes
     * null.
     */
    private fun runPoiSearch(
        query: PoiSearch.Query,
        bound: PoiSearch.SearchBound?,
        onSuccess: (List<PoiInfo>) -> Unit,
        onError: (String) -> Unit
    ) {
        val search = try {
            // As in getAddressFromLocation, a missing context is caught here and reported.
            PoiSearch(requireContext(), query)
        } catch (e: Exception) {
            onError("POI搜索失败: ${e.message}")
            return
        }
        if (bound != null) search.setBound(bound)
        search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // A null result with a success code is still an error.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null) {
                    onError("POI搜索失败: $rCode")
                    return
                }
                onSuccess(result.pois.map { it.toPoiInfo() })
            }

            // Only list searches are started, so the single-item callback is unused.
            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}
        })
        search.searchPOIAsyn()
    }

    /**
     * A negative distance is raised to 0f.
     */
    private fun PoiItem.toPoiInfo() = PoiInfo(
        poiId = poiId,
        name = title,
        address = snippet,
        province = provinceName,
        city = cityName,
        district = adName,
        latitude = latLonPoint.latitude,
        longitude = latLonPoint.longitude,
        distance = distance.coerceAtLeast(0).toFloat()
    )
}
