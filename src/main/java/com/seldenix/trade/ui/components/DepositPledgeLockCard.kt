/*
 * Renders a full-width outlined card stating that a user has pledged a deposit: a tinted shield
 * icon beside a title, then a paragraph with the pledged amount highlighted. Every color is chosen
 * once from the theme's dark/light flag and passed down to the card, icon and texts. The caller
 * supplies only the amount string and an optional modifier.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.LocalThemeManager

import org.jetbrains.compose.resources.painterResource

import swap.composeapp.generated.resources.Res
import swap.composeapp.generated.resources.credit_shield

// 履约质押信誉锁
@Composable
fun DepositPledgeLockCard(depositAmount: String, modifier: Modifier = Modifier) {
    // Each color below switches on this single flag, so adding a themed color means adding a
    // Dark/Light pair in AppColors.Brand.
    val isDark = LocalThemeManager.current.isDarkTheme()
    val shape = RoundedCornerShape(24.dp)
    val bgColor = if (isDark) AppColors.Brand.pledgeLockBgDark else AppColors.Brand.pledgeLockBgLight
    val borderColor = if (isDark) AppColors.Brand.pledgeLockBorderDark else AppColors.Brand.pledgeLockBorderLight
    val trustGreen = if (isDark) AppColors.Brand.trustGreenDark else AppColors.Brand.trustGreenLight
    val titleColor = if (isDark) AppColors.Brand.pledgeLockTitleDark else AppColors.Brand.pledgeLockTitleLight
    val descColor = if (isDark) AppColors.Brand.pledgeLockDescDark else AppColors.Brand.pledgeLockDescLight
    val highlightColor = if (isDark) AppColors.Brand.pledgeLockHighlightDark else AppColors.Brand.pledgeLockHighlightLight

    // An annotated string lets only the amount span carry its own color and bold weight. The
    // remaining text takes descColor from the Text that displays it.
    val description = buildAnnotatedString {
        append("该用户已双向交存履约押金并质押 ")
        withStyle(SpanStyle(color = highlightColor, fontWeight = FontWeight.Bold)) {
            // depositAmount is inserted verbatim after the yen sign, with no formatting or checks.
            // For example, "500.00" shows as ¥500.00, and an empty string leaves a bare ¥.
            append("¥$depositAmount")
        }
        append("。发起交换并快递发货后，经同城物流签收无误后，押金将100%全额返还。欺诈、虚报或缺席发货将直接罚没质押金。")
    }

    // The caller's modifier comes first in the chain, so callers can add padding or other
    // modifiers, but the card still fills the available width. Zero elevation plus a 1dp border
    // gives an outline instead of a shadow.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = bgColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, borderColor)
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null contentDescription marks the icon as decorative. SrcIn tinting keeps only
                // the drawable's alpha shape and paints it trustGreen, so the drawable's own
                // colors never show.
                Image(
                    painter = painterResource(Res.drawable.credit_shield),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    colorFilter = ColorFilter.tint(trustGreen, BlendMode.SrcIn)
                )
                Text(
                    "X-Swap 履约质押信誉锁",
                    color = titleColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Spacer(Modifier.height(6.dp))
            // A 21sp line height on 13sp text spaces the multi-line paragraph about 1.6 times
            // apart. The amount span's own color overrides descColor.
            Text(description, color = descColor, fontSize = 13.sp, lineHeight = 21.sp)
        }
    }
}
