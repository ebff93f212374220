// Stand-in for the AMap 3D map SDK (com.amap.api.maps): the members the app calls. A plain view
// (no tiles) that keeps its camera, pans it when dragged, and reports camera changes.
package com.amap.api.maps

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.widget.FrameLayout
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import kotlin.math.cos
import kotlin.math.pow

class AMapOptions

class MapView(context: Context, options: AMapOptions) : FrameLayout(context) {
    val map: AMap = AMap(this)
    private var lastX = 0f
    private var lastY = 0f
    private var moved = false

    init {
        map.mapType = AMap.MAP_TYPE_NORMAL
    }

    /**
     * These lifecycle calls do nothing in this stub, unlike AMap's MapView, which needs onCreate
     * before the map can draw.
     */
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun onPause() {}
    fun onLowMemory() {}

    fun onDestroy() {
        map.setOnCameraChangeListener(null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the scroll flag is read here, so the zoom, rotate and tilt settings have no effect
        // in this stub, unlike AMap, which honours them.
        if (!map.uiSettings.isScrollGesturesEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                map.panBy(event.x - lastX, event.y - lastY, resources.displayMetrics.density)
                moved = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (moved) map.finishMove()
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}

class AMap internal constructor(private val view: MapView) {
    val uiSettings = UiSettings()
    private var listener: OnCameraChangeListener? = null
    // Before the first move the camera looks at Beijing, as the real map does.
    private var camera = CameraPosition(LatLng(39.909187, 116.397451), 10f, 0f, 0f)

    var mapType: Int = MAP_TYPE_NORMAL
        set(value) {
            field = value
            view.setBackgroundColor(if (value == MAP_TYPE_NIGHT) Color.rgb(0x1E, 0x25, 0x30) else Color.rgb(0xF2, 0xEF, 0xE9))
        }

    fun setOnCameraChangeListener(listener: OnCameraChangeListener?) {
        this.listener = listener
    }

    fun moveCamera(update: CameraUpdate) {
        camera = update.position
        listener?.onCameraChange(camera)
        listener?.onCameraChangeFinish(camera)
    }

    /** Drags the map by pixels: the point under the finger follows it (web-mercator scale). */
    internal fun panBy(dx: Float, dy: Float, density: Float) {
        val latRad = Math.toRadians(camera.target.latitude)
        val metresPerPx = 156543.03392 * cos(latRad) / 2.0.pow(camera.zoom.toDouble()) / density
        val lat = (camera.target.latitude + dy * metresPerPx / 111320.0).coerceIn(-85.0, 85.0)
        val lng = camera.target.longitude - dx * metresPerPx / (111320.0 * cos(latRad))
        camera = CameraPosition(LatLng(lat, lng), camera.zoom, camera.tilt, camera.bearing)
        listener?.onCameraChange(camera)
    }

    internal fun finishMove() {
        listener?.onCameraChangeFinish(camera)
    }

    interface OnCameraChangeListener {
        fun onCameraChange(position: CameraPosition?)
        fun onCameraChangeFinish(position: CameraPosition?)
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_NIGHT = 3
    }
}

class UiSettings {
    var isZoomControlsEnabled = true
    var isMyLocationButtonEnabled = false
    var isCompassEnabled = false
    var isScaleControlsEnabled = false
    var isZoomGesturesEnabled = true
    var isScrollGesturesEnabled = true
    var isRotateGesturesEnabled = true
    var isTiltGesturesEnabled = true
}

class CameraUpdate internal constructor(internal val position: CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(position: CameraPosition): CameraUpdate = CameraUpdate(position)
}
