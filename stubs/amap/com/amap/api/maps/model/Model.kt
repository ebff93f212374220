// Stand-in for the AMap 3D map SDK's model classes (com.amap.api.maps.model) that the app calls.
package com.amap.api.maps.model

class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float,
    @JvmField val tilt: Float,
    @JvmField val bearing: Float
) {
    class Builder {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 10f

        fun target(target: LatLng): Builder = apply { this.target = target }
        fun zoom(zoom: Float): Builder = apply { this.zoom = zoom }
        fun build(): CameraPosition = CameraPosition(target, zoom, 0f, 0f)
    }
}
