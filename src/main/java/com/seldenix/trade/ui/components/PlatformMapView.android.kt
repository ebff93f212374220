/*
 * Embeds an AMap MapView in a Compose layout with a fixed red pin over its centre, and reports the
 * map's centre coordinates after each camera move ends. PlatformMapView remembers one view, hands
 * it to MapLifecycle, and holds a moving flag. MapLifecycle's camera listener sets that flag, and
 * MapCenterIcon reads it to add a drop shadow under the pin. MapLifecycle ties the view to the
 * host lifecycle and to low-memory callbacks, configures gestures and the listener once, and
 * switches the map type with the theme. It also centres the camera at zoom 16 once, after
 * coordinates are known and the view has a non-zero size. Most map calls are posted to the view's
 * message queue, so they run after the current frame rather than inline.
 */
package com.seldenix.trade.ui.components

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng

@Composable
fun PlatformMapView(
    latitude: Double?,
    longitude: Double?,
    modifier: Modifier,
    isDarkTheme: Boolean,
    onCameraChangeFinish: ((Double, Double) -> Unit)? = null,
    onMarkerPositionUpdate: ((Double, Double) -> Unit)? = null
) {
    val context = LocalContext.current
    val mapViewOptions = remember { AMapOptions() }
    // Remembered without keys, so every recomposition reuses this one MapView; the AndroidView
    // factory returns the same instance, and MapLifecycle keys its effects on it.
    val mapView = remember { MapView(context, mapViewOptions) }
    // 相机是否正在移动
    val isCameraMoving = remember { mutableStateOf(false) }

    // Children stack in order, so the centre icon is drawn above the map; MapLifecycle emits no
    // layout of its own and only runs effects.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // 地图本身
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize()
        )

        // Camera movement comes back through onMovingStateChanged, which writes isCameraMoving and
        // so recomposes MapCenterIcon.
        MapLifecycle(
            mapView = mapView,
            latitude = latitude,
            longitude = longitude,
            isDarkTheme = isDarkTheme,
            onCameraChangeFinish = onCameraChangeFinish,
            onMarkerPositionUpdate = onMarkerPositionUpdate,
            onMovingStateChanged = { isMoving ->
                isCameraMoving.value = isMoving
            }
        )

        // 中心图标
        MapCenterIcon(
            isMoving = isCameraMoving.value,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

/**
 * 创建地图生命周期观察者
 */
private fun createLifecycleObserver(mapView: MapView): LifecycleEventObserver {
    // Create, resume and pause are posted to the view's queue, each with its own try, while
    // destroy runs inline; ON_START, ON_STOP and other events are ignored. The outer catch only
    // sees exceptions thrown while dispatching, because a posted block throws later and is caught
    // by its own inner try.
    return LifecycleEventObserver { _, event ->
        try {
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    mapView.post {
                        try {
                            // A fresh empty Bundle is passed, so the map starts with no saved
                            // instance state.
                            mapView.onCreate(Bundle())
                            println("MapView onCreate 调用成功")
                        } catch (e: Exception) {
                            println("MapView onCreate 异常: ${e.message}")
                            e.printStackTrace()
                        }
                    }
                }
                Lifecycle.Event.ON_RESUME -> {
                    mapView.post {
                        try {
                            mapView.onResume()
                            println("MapView onResume 调用成功")
                        } catch (e: Exception) {
                            println("MapView onResume 异常: ${e.message}")
                            e.printStackTrace()
                        }
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    mapView.post {
                        try {
                            mapView.onPause()
                            println("MapView onPause 调用成功")
                        } catch (e: Exception) {
                            println("MapView onPause 异常: ${e.message}")
                            e.printStackTrace()
                        }
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    // 释放地图资源
                    try {
                        mapView.onDestroy()
                        println("MapView onDestroy 调用成功")
                    } catch (e: Exception) {
                        println("MapView onDestroy 异常: ${e.message}")
                        e.printStackTrace()
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            println("MapView 生命周期处理异常: ${e.message}")
            e.printStackTrace()
        }
    }
}

/**
 * 创建组件回调
 */
private fun createComponentCallbacks(mapView: MapView): ComponentCallbacks {
    // Only the low-memory signal is forwarded to the map; configuration changes are deliberately
    // ignored.
    return object : ComponentCallbacks {
        override fun onConfigurationChanged(config: Configuration) {
            // 配置变化时无需处理
        }
        override fun onLowMemory() {
            mapView.onLowMemory()
        }
    }
}

/**
 * 地图生命周期管理组件
 * 处理地图的生命周期、配置和监听器
 */
@Composable
private fun MapLifecycle(
    mapView: MapView,
    latitude: Double?,
    longitude: Double?,
    isDarkTheme: Boolean,
    onCameraChangeFinish: ((Double, Double) -> Unit)?,
    onMarkerPositionUpdate: ((Double, Double) -> Unit)?,
    onMovingStateChanged: (Boolean) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // Remembered flag that stays true for the life of this composition once the UI settings and
    // camera listener are applied.
    val mapConfigured = remember { mutableStateOf(false) }

    // 中心点是否已设置
    var isInitialized = remember { mutableStateOf(false) }
    // The listeners below read these, so they use the latest callback and coordinates.
    val currentOnCameraChangeFinish by rememberUpdatedState(onCameraChangeFinish)
    val currentLatitude by rememberUpdatedState(latitude)
    val currentLongitude by rememberUpdatedState(longitude)

    // 绑定地图生命周期与组件回调
    DisposableEffect(context, lifecycle, mapView) {
        // New instances are built each time the effect's keys change, and onDispose removes
        // exactly these instances.
        val lifecycleObserver = createLifecycleObserver(mapView)
        val componentCallbacks = createComponentCallbacks(mapView)

        // 添加生命周期监听
        lifecycle.addObserver(lifecycleObserver)

        // 添加组件回调监听
        context.registerComponentCallbacks(componentCallbacks)

        // An owner that is already CREATED or RESUMED replays those events to the observer on
        // addObserver, so onCreate and onResume are posted once each, in order, by the observer.

        // Order matters: the map is paused, then both listeners are removed so no further
        // lifecycle or low-memory call reaches it, and only then destroyed. When the owner is
        // already destroyed, the observer has destroyed the map, so only the listeners go.
        onDispose {
            val alreadyDestroyed = lifecycle.currentState == Lifecycle.State.DESTROYED
            try {
                // 先暂停地图
                if (!alreadyDestroyed) mapView.onPause()

                // 清理监听器
                lifecycle.removeObserver(lifecycleObserver)
                context.unregisterComponentCallbacks(componentCallbacks)

                // 最后销毁地图
                if (!alreadyDestroyed) mapView.onDestroy()

                println("DisposableEffect: MapView 已清理")
            } catch (e: Exception) {
                println("DisposableEffect 清理异常: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    // 配置地图UI和监听器（只执行一次）
    LaunchedEffect(mapView) {
        // If mapView.map is still null when this block runs, configuration is skipped, and because
        // the effect is keyed only on mapView it runs again only for a different view.
        mapView.post {
            val aMap = mapView.map
            if (aMap != null && !mapConfigured.value) {
                aMap.uiSettings.apply {
                    isZoomControlsEnabled = false // 隐藏缩放按钮
                    isMyLocationButtonEnabled = false // 隐藏定位按钮
                    isCompassEnabled = false // 隐藏指南针
                    isScaleControlsEnabled = false // 隐藏比例尺
                    isZoomGesturesEnabled = true // 启用双指缩放手势
                    isScrollGesturesEnabled = true // 启用滚动手势（地图拖动）
                    isRotateGesturesEnabled = true // 启用旋转手势
                    isTiltGesturesEnabled = true // 启用倾斜手势
                }

                // 设置相机移动监听器（只设置一次）
                aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                    override fun onCameraChange(position: CameraPosition?) {
                        // This fires repeatedly while the camera moves, but writing the same true
                        // value to a mutableStateOf does not trigger another recomposition.
                        onMovingStateChanged(true)
                    }

                    // Ends the moving state first, then reports the new target. A null position
                    // still clears the flag but reports nothing. The callback is read through
                    // currentOnCameraChangeFinish, so a listener installed once still calls the
                    // latest lambda.
                    override fun onCameraChangeFinish(position: CameraPosition?) {
                        onMovingStateChanged(false)
                        position?.let {
                            val centerLat = it.target.latitude
                            val centerLng = it.target.longitude
                            currentOnCameraChangeFinish?.invoke(centerLat, centerLng)
                        }
                    }
                })

                mapConfigured.value = true
            }
        }
    }

    // 主题变化时重新设置地图类型
    LaunchedEffect(mapView, isDarkTheme) {
        // A change of isDarkTheme relaunches this effect and posts a new block; with a null map
        // the block returns without changing anything.
        mapView.post {
            val aMap = mapView.map ?: return@post
            val mapType = if (isDarkTheme) {
                AMap.MAP_TYPE_NIGHT
            } else {
                AMap.MAP_TYPE_NORMAL
            }
            try {
                aMap.mapType = mapType
                println("地图主题已设置: ${if (isDarkTheme) "夜间模式" else "标准模式"}")
            } catch (e: Exception) {
                println("设置地图主题失败: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    // 经纬度变化时设置中心点（只执行一次）
    LaunchedEffect(mapView, latitude, longitude) {
        // Once the camera has been centred, later coordinate changes never move it again. For
        // example, if the first call has null coordinates, the posted block does nothing; when
        // real values arrive, the keys change and the effect runs again to register the listener.
        if (isInitialized.value) {
            return@LaunchedEffect
        }

        mapView.post {
            val aMap = mapView.map
            if (aMap != null && latitude != null && longitude != null) {
                // 等待布局完成后再设置
                val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // A listener left from earlier coordinates goes once the map is centred.
                        if (isInitialized.value) {
                            mapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            return
                        }
                        if (mapView.width > 0 && mapView.height > 0 && !isInitialized.value) {
                            mapView.post {
                                try {
                                    // 双重检查避免重复执行
                                    if (mapView.width > 0 && mapView.height > 0 && !isInitialized.value) {
                                        // Prefers the newest coordinates and falls back to the
                                        // captured ones. A listener registered for (31.2, 121.4)
                                        // while the latest values are (39.9, 116.4) centres on
                                        // (39.9, 116.4).
                                        val centerLatLng = LatLng(currentLatitude ?: latitude, currentLongitude ?: longitude)
                                        aMap.moveCamera(
                                            CameraUpdateFactory.newCameraPosition(
                                                CameraPosition.Builder()
                                                    .target(centerLatLng)
                                                    .zoom(16f)
                                                    .build()
                                            )
                                        )
                                        println("地图中心点设置完成: (${centerLatLng.latitude}, ${centerLatLng.longitude})")

                                        // Setting this flag makes every other pending listener
                                        // remove itself on its next layout pass, through the early
                                        // return above.
                                        isInitialized.value = true

                                        // 安全移除监听器
                                        if (mapView.viewTreeObserver.isAlive) {
                                            // Inside the posted lambda, this still refers to the
                                            // layout listener, because a Kotlin lambda has no this
                                            // of its own.
                                            mapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                        }
                                    }
                                } catch (e: Exception) {
                                    // If moveCamera throws, isInitialized stays false and the
                                    // listener stays registered, so the next layout pass tries
                                    // again.
                                    println("设置地图中心点异常: ${e.message}")
                                }
                            }
                        }
                    }
                }

                // 注册布局监听器
                if (mapView.viewTreeObserver.isAlive) {
                    mapView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                }
            }
        }
    }
}

/**
 * 地图中心位置指示图标
 * 当相机移动时显示底部阴影
 */
@Composable
private fun MapCenterIcon(
    isMoving: Boolean,
    modifier: Modifier = Modifier
) {
    // The padded box is centred, so its content sits half the padding above the map centre. Not
    // moving: 48 + 20 = 68dp tall, icon centre 10dp above the map centre. Moving: 56 + 20 = 76dp,
    // wrapper centre also 10dp up, and the 48dp icon is centred in it, so the pin stays in place.
    Box(
        modifier = modifier.padding(bottom = 20.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        // While moving, the same 48dp icon sits inside a 56dp box that also holds a canvas for the
        // shadow; the larger box does not shift the pin, as worked above.
        if (isMoving) {
            Box(
                modifier = Modifier
                    .size(56.dp),
                contentAlignment = Alignment.Center
            ) {
                // 位置標記圖標
                Icon(
                    imageVector = Icons.Default.LocationOn,
                    contentDescription = "位置标记",
                    modifier = Modifier.size(48.dp),
                    tint = Color.Red
                )

                // 圖標底部的陰影
                Canvas(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Sizes are in pixels of the 56dp canvas. The shadow centre lies at 0.85 × 56
                    // = 47.6dp and the circle radius is 0.28 × 56 ≈ 15.7dp. The gradient spans 1.3
                    // × that, about 20.4dp, and its five stops are evenly spaced. The circle's
                    // edge therefore falls at about 0.77 of the gradient, where alpha is near
                    // 0.055 rather than fully transparent.
                    val centerX = size.width / 2

                    // 陰影位置：在圖標底部，向下發展（模擬地面投影）
                    val shadowCenterY = size.height * 0.85f

                    // 陰影半徑
                    val shadowRadiusX = size.width * 0.28f

                    // 使用径向渐变模拟阴影的模糊边缘
                    val gradient = Brush.radialGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.4f),
                            Color.Black.copy(alpha = 0.25f),
                            Color.Black.copy(alpha = 0.15f),
                            Color.Black.copy(alpha = 0.06f),
                            Color.Transparent
                        ),
                        center = Offset(centerX, shadowCenterY),
                        radius = shadowRadiusX * 1.3f
                    )

                    // Drawn after the Icon in the same box, so the shadow paints over the pin's
                    // lower part.
                    drawCircle(
                        brush = gradient,
                        radius = shadowRadiusX,
                        center = Offset(centerX, shadowCenterY)
                    )
                }
            }
        } else {
            // When the camera is still, only the plain pin is shown, with no wrapper or shadow.
            Icon(
                imageVector = Icons.Default.LocationOn,
                contentDescription = "位置标记",
                modifier = Modifier.size(48.dp),
                tint = Color.Red
            )
        }
    }
}
