package com.seldenix.trade.data.service

/**
 * The one setting for the outside services, read once: the backend's base URL (system property
 * seldenix.api.url) and the image upload host (seldenix.upload.host, host:port, by default the
 * backend's). Both default to this machine's loopback.
 */
object ApiConfig {
    val baseUrl: String by lazy { System.getProperty("seldenix.api.url") ?: "http://127.0.0.1:8080" }
    val uploadHost: String by lazy { System.getProperty("seldenix.upload.host") ?: baseUrl.substringAfter("://") }
}
