// Stand-in for the AMap search SDK's POI search (com.amap.api.services.poisearch): keyword and
// around-a-point searches over the stand-in's place data, answered on the main thread.
package com.amap.api.services.poisearch

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.Places
import com.amap.api.services.core.distanceMetres

class PoiSearch @Throws(AMapException::class) constructor(context: Context, private var query: Query) {
    private var bound: SearchBound? = null
    private var listener: OnPoiSearchListener? = null

    init {
        AMapException.checkPrivacy()
    }

    fun setBound(bound: SearchBound) {
        this.bound = bound
    }

    fun setOnPoiSearchListener(listener: OnPoiSearchListener) {
        this.listener = listener
    }

    fun searchPOIAsyn() {
        val q = query
        val b = bound
        val centre = b?.center ?: q.location
        val words = q.keyword.trim()
        var found = Places.all.asSequence()
            .filter { words.isEmpty() || it.name.contains(words, true) || it.address.contains(words, true) }
            .filter { b == null || distanceMetres(b.center.latitude, b.center.longitude, it.lat, it.lng) <= b.radiusInMeters }
            .map { it.toPoiItem(centre) }
            .toList()
        // A city asked for comes first, other cities follow; around a point the nearest come first.
        if (q.city.isNotEmpty()) found = found.sortedBy { !(it.cityName.startsWith(q.city) || q.city.startsWith(it.cityName)) }
        if (b != null || (centre != null && q.distanceSort)) found = found.sortedBy { it.distance }
        val page = found.drop((q.pageNum - 1).coerceAtLeast(0) * q.pageSize).take(q.pageSize)
        val result = PoiResult(q, ArrayList(page))
        Handler(Looper.getMainLooper()).post { listener?.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS) }
    }

    /**
     * The category is stored but never used by searchPOIAsyn in this stub, unlike AMap, which
     * narrows the results by POI type.
     */
    class Query(val keyword: String, val category: String, val city: String) {
        internal var pageSize = 20
        internal var pageNum = 1
        internal var distanceSort = true
        var location: LatLonPoint? = null

        fun setPageSize(size: Int) {
            pageSize = size
        }

        fun setPageNum(num: Int) {
            pageNum = num
        }

        fun setDistanceSort(sort: Boolean) {
            distanceSort = sort
        }
    }

    class SearchBound(val center: LatLonPoint, internal val radiusInMeters: Int)

    interface OnPoiSearchListener {
        fun onPoiSearched(result: PoiResult?, rCode: Int)
        fun onPoiItemSearched(item: PoiItem?, rCode: Int)
    }
}

class PoiResult internal constructor(val query: PoiSearch.Query, val pois: ArrayList<PoiItem>)
