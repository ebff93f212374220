// Stand-in for the AMap search SDK's core classes (com.amap.api.services.core) that the app calls,
// and the place data the stand-in searches answer from: stubs/data/amap-pois.json on the class path.
package com.amap.api.services.core

import android.content.Context
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class LatLonPoint(val latitude: Double, val longitude: Double)

class PoiItem(val poiId: String, val latLonPoint: LatLonPoint, val title: String, val snippet: String) {
    var provinceName: String = ""
        internal set
    var cityName: String = ""
        internal set
    var adName: String = ""
        internal set
    /** Metres from the point the search was made around; -1 when there was none. */
    var distance: Int = -1
        internal set
}

object ServiceSettings {
    internal var privacyShown = false
    internal var privacyAgreed = false

    @JvmStatic
    @Synchronized
    fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {
        privacyShown = isContains && isShow
    }

    @JvmStatic
    @Synchronized
    fun updatePrivacyAgree(context: Context, isAgree: Boolean) {
        privacyAgreed = isAgree
    }
}

/**
 * In this stub the exception holds only a message and no error code, unlike AMap's AMapException,
 * which reports one through getErrorCode.
 */
class AMapException(message: String) : Exception(message) {
    companion object {
        const val CODE_AMAP_SUCCESS = 1000

        internal fun checkPrivacy() {
            if (!ServiceSettings.privacyShown || !ServiceSettings.privacyAgreed) {
                throw AMapException("请先展示并同意隐私政策（ServiceSettings.updatePrivacyShow/updatePrivacyAgree）")
            }
        }
    }
}

/** One place of the data file. */
@Serializable
internal class PlaceRecord(
    val id: String,
    val name: String,
    val address: String,
    val province: String,
    val city: String,
    val district: String,
    val lat: Double,
    val lng: Double
) {
    fun toPoiItem(from: LatLonPoint?) = PoiItem(id, LatLonPoint(lat, lng), name, address).also {
        it.provinceName = province
        it.cityName = city
        it.adName = district
        if (from != null) it.distance = distanceMetres(from.latitude, from.longitude, lat, lng).toInt()
    }
}

internal object Places {
    val all: List<PlaceRecord> by lazy {
        val text = Places::class.java.getResourceAsStream("/amap-pois.json")!!.reader(Charsets.UTF_8).readText()
        Json.decodeFromString<List<PlaceRecord>>(text)
    }
}

/** Great-circle distance in metres. */
internal fun distanceMetres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
    return 2 * 6_371_000.0 * asin(sqrt(a))
}
