package com.seldenix.trade

import android.app.Application
import androidx.startup.AppInitializer
import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import com.seldenix.trade.stub.StubServer
import org.jetbrains.compose.resources.AndroidContextProvider
import org.robolectric.Robolectric

/**
 * The host's part under Robolectric: the content providers that the libraries' manifests would
 * register (compose resources, Kamel), storage given its Context, and one stub backend for the
 * whole run, whose address the app reads once.
 */
class TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Robolectric.setupContentProvider(
            AndroidContextProvider::class.java,
            "com.seldenix.trade.resources.AndroidContextProvider",
        )
        AppInitializer.getInstance(this)
            .initializeComponent(io.kamel.core.ApplicationContextInitializer::class.java)
        LocalStorageManagerInstance.instance.initialize(this)
        appContext = this
        backend
    }

    companion object {
        val backend: StubServer by lazy {
            StubServer().start().also { System.setProperty("seldenix.api.url", it.baseUrl) }
        }
    }
}
