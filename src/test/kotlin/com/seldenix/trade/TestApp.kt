package com.seldenix.trade

import com.seldenix.trade.stub.StubServer

/**
 * What a test needs beyond the start: the app's own start for the screens that a test shows on
 * their own, without MainActivity, and one stub backend for the whole run, whose address the app
 * reads once.
 */
class TestApp : HostApp() {
    override fun onCreate() {
        super.onCreate()
        MainActivity.start(this)
        backend
    }

    companion object {
        val backend: StubServer by lazy {
            StubServer().start().also { System.setProperty("seldenix.api.url", it.baseUrl) }
        }
    }
}
