package com.seldenix.trade.data.service

internal fun formatDecimal(value: Double, decimals: Int): String {
    // Zero or negative decimals round to a whole number without a point.
    if (decimals <= 0) return kotlin.math.round(value).toLong().toString()
    val factor = when (decimals) {
        1 -> 10.0
        2 -> 100.0
        3 -> 1000.0
        else -> {
            var f = 1.0
            repeat(decimals) { f *= 10 }
            f
        }
    }
    val rounded = kotlin.math.round(value * factor) / factor
    val str = rounded.toString()
    val parts = str.split('.')
    val intPart = parts[0]
    val decPart = parts.getOrNull(1).orEmpty()
    // Pads to a fixed width: formatDecimal(2.5, 2) gives "2.50".
    val paddedDec = decPart.padEnd(decimals, '0').take(decimals)
    return "$intPart.$paddedDec"
}
