// Stand-in for the AMap search SDK's reverse geocoding (com.amap.api.services.geocoder): the
// region of the nearest place of the stand-in's place data within the query's radius.
package com.amap.api.services.geocoder

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.Places
import com.amap.api.services.core.distanceMetres

class GeocodeSearch @Throws(AMapException::class) constructor(context: Context) {
    private var listener: OnGeocodeSearchListener? = null

    init {
        AMapException.checkPrivacy()
    }

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener) {
        this.listener = listener
    }

    fun getFromLocationAsyn(query: RegeocodeQuery) {
        val p = query.point
        val nearest = Places.all
            .map { it to distanceMetres(p.latitude, p.longitude, it.lat, it.lng) }
            .filter { it.second <= query.radius }
            .minByOrNull { it.second }?.first
        // Out of reach of every place (at sea, say) the address comes back empty, not as an error.
        val address = if (nearest == null) RegeocodeAddress("", "", "", "") else RegeocodeAddress(
            nearest.province, nearest.city, nearest.district,
            nearest.province + nearest.city + nearest.district + nearest.address
        )
        val result = RegeocodeResult(query, address)
        Handler(Looper.getMainLooper()).post { listener?.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS) }
    }

    interface OnGeocodeSearchListener {
        fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int)
        fun onGeocodeSearched(result: GeocodeResult?, rCode: Int)
    }

    companion object {
        const val AMAP = "autonavi"
    }
}

class RegeocodeQuery(val point: LatLonPoint, val radius: Float, val latLonType: String)

class RegeocodeResult internal constructor(val regeocodeQuery: RegeocodeQuery, val regeocodeAddress: RegeocodeAddress)

class RegeocodeAddress internal constructor(val province: String, val city: String, val district: String, val formatAddress: String)

/** Forward geocoding result; the stand-in never makes one. */
class GeocodeResult internal constructor()
