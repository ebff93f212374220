/*
 * Builds one shared Kamel image-loading config. It starts from the library defaults, enlarges the
 * in-memory caches, and enables loading from local files and over HTTP. HTTP loading uses a
 * response cache, retries and request logging.
 */
package com.seldenix.trade.config

import io.kamel.core.config.KamelConfig
import io.kamel.core.config.KamelConfigBuilder
import io.kamel.core.config.fileFetcher
import io.kamel.core.config.httpFetcher
import io.kamel.core.config.takeFrom
import io.kamel.image.config.Default
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.isSuccess

/**
 * Kamel 图片加载库的配置
 */
object KamelConfiguration {

    val customKamelConfig = KamelConfig {
        // Defaults are copied first, so the settings below override them rather than being
        // overwritten by them.
        takeFrom(KamelConfig.Default)

        imageBitmapCacheSize = 500
        imageVectorCacheSize = 300
        svgCacheSize = 200

        fileFetcher()

        httpFetcher {
            // HTTP 缓存上限：500MiB
            httpCache(500L * 1024 * 1024)

            install(HttpRequestRetry) {
                maxRetries = 3
                // Any status outside 200–299 is retried up to 3 more times, so one image request
                // is sent at most 4 times.
                retryIf { _, httpResponse ->
                    !httpResponse.status.isSuccess()
                }
            }
            Logging {
                level = LogLevel.INFO
            }
        }
    }
}
