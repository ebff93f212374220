// Stand-in for the AMap location SDK (com.amap.api.location): the members the app calls. The
// position comes from Android's LocationManager (last known fix, else the next update).
package com.amap.api.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class AMapLocationClient @Throws(Exception::class) constructor(context: Context) {
    private val context: Context = context.applicationContext ?: context
    private val locationManager = this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val mainHandler = Handler(Looper.getMainLooper())
    private var option = AMapLocationClientOption()
    private var listener: AMapLocationListener? = null
    private val updates = LocationListener { deliver(AMapLocation(it)) }

    init {
        if (!privacyShown || !privacyAgreed) throw Exception("定位前须先展示并同意隐私政策（updatePrivacyShow/updatePrivacyAgree）")
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun startLocation() {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) {
            post(AMapLocation.error(ERROR_CODE_NO_PERMISSION, "缺少定位权限"))
            return
        }
        val last = locationManager.getProviders(false)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        if (last != null) {
            post(AMapLocation(last))
            if (option.isOnceLocation) return
        }
        val providers = locationManager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }
        if (providers.isEmpty()) {
            if (last == null) post(AMapLocation.error(ERROR_CODE_FAILURE_LOCATION, "定位服务不可用"))
            return
        }
        // Updates are asked for with no minimum time or distance, because this stub's option has
        // no interval setting, unlike AMap's option, which has setInterval.
        providers.forEach { locationManager.requestLocationUpdates(it, 0L, 0f, updates, Looper.getMainLooper()) }
    }

    fun stopLocation() {
        locationManager.removeUpdates(updates)
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }

    private fun post(location: AMapLocation) {
        mainHandler.post { deliver(location) }
    }

    private fun deliver(location: AMapLocation) {
        if (option.isOnceLocation) stopLocation()
        listener?.onLocationChanged(location)
    }

    companion object {
        private const val ERROR_CODE_FAILURE_LOCATION = 4
        private const val ERROR_CODE_NO_PERMISSION = 12
        private var privacyShown = false
        private var privacyAgreed = false

        @JvmStatic
        fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {
            privacyShown = isContains && isShow
        }

        @JvmStatic
        fun updatePrivacyAgree(context: Context, isAgree: Boolean) {
            privacyAgreed = isAgree
        }
    }
}

class AMapLocationClientOption {
    var isOnceLocation: Boolean = false
        private set

    fun setOnceLocation(onceLocation: Boolean): AMapLocationClientOption {
        isOnceLocation = onceLocation
        return this
    }
}

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation)
}

/** A fix ([errorCode] 0) or a failure with [errorInfo]. */
class AMapLocation(provider: String) : Location(provider) {
    var errorCode: Int = 0
        private set
    var errorInfo: String = "success"
        private set

    constructor(location: Location) : this(location.provider ?: "") {
        set(location)
    }

    internal companion object {
        fun error(code: Int, info: String) = AMapLocation("").apply {
            errorCode = code
            errorInfo = info
        }
    }
}
