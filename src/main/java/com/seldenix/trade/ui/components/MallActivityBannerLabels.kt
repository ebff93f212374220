/*
 * Holds two fixed composable text labels that share no state and need no call order; both use a
 * 10sp font with 8dp horizontal and 3dp vertical padding, so they match in size when placed side
 * by side.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val mallActivityOfferLabel: @Composable () -> Unit = {
    Text(
        text = "🔥 尊享特惠活动",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * Unlike the white semibold label above, this one is dark grey and bold.
 */
val mallActivityWinLabel: @Composable () -> Unit = {
    Text(
        text = "100%中奖",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        color = Color(0xFF1F2937),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}
