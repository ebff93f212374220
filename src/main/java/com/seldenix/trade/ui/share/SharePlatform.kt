/*
 * Share targets, each pairing a display label with the package that share tries first.
 */
package com.seldenix.trade.ui.share

enum class SharePlatform(val displayName: String, val packageName: String) {
    WECHAT("微信", "com.tencent.mm"),
    DOUYIN("抖音", "com.ss.android.ugc.aweme"),
    XHS("小红书", "com.xingin.xhs"),
    QQ("QQ", "com.tencent.mobileqq")
}
