package com.seldenix.trade

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.seldenix.trade.config.KamelConfiguration
import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import com.seldenix.trade.data.service.LocationServiceInstance
import com.seldenix.trade.navigation.MainApp
import io.kamel.image.config.LocalKamelConfig

/**
 * The app's start: [start] first, then [MainApp] with the app's Kamel configuration.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        start(applicationContext)
        setContent {
            CompositionLocalProvider(LocalKamelConfig provides KamelConfiguration.customKamelConfig) {
                MainApp()
            }
        }
    }

    companion object {
        /**
         * Gives the storage and the context holders (clipboard, app version, location) the
         * application Context, before anything reads them.
         */
        fun start(context: Context) {
            appContext = context
            LocalStorageManagerInstance.instance.initialize(context)
            LocationServiceInstance.instance.initialize(context)
        }
    }
}
