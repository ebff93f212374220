package com.seldenix.trade.utils

// Strips administrative suffixes and ethnic designations, keeping a short province name for badges.
fun formatProvinceBadge(provinceName: String?): String {
    if (provinceName.isNullOrBlank()) return ""
    // Suffixes come off in this order, each at most once, so 自治区 must go before the ethnic ones:
    // 新疆维吾尔自治区 → 新疆维吾尔 → 新疆.
    val p = provinceName.trim()
        .removeSuffix("省")
        .removeSuffix("市")
        .removeSuffix("自治区")
        .removeSuffix("壮族")
        .removeSuffix("回族")
        .removeSuffix("维吾尔")
    // Three-character names are matched before take(2), which would cut 黑龙江 to 黑龙.
    return when {
        p.startsWith("黑龙江") -> "黑龙江"
        p.startsWith("内蒙古") -> "内蒙古"
        p.length >= 2 -> p.take(2)
        else -> p
    }
}
