package com.seldenix.trade.data.manager

/**
 * 创建 LocalStorageManager 实例的工厂函数
 * 在 Android 上返回新实例（需要调用 initialize）
 */
fun createLocalStorageManager(): LocalStorageManager {
    // The new instance has no Context, so initialize(context) must run before any storage call.
    return LocalStorageManager()
}
