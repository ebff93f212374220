/*
 * A full-width tappable banner for the mall activity. A navy-to-purple gradient sits under two
 * pill labels taken from MallActivityBannerLabels and a chevron pushed to the far end. The whole
 * card is one click target wired to onClick.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.utils.DrawableIcons

/**
 * 商城活动入口横幅：活动标签与「100%中奖」标签，点击进入活动页。
 */
@Composable
fun MallActivityBanner(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The Surface takes the click and clips to the 16dp corners. Its navy colour lies under the
    // Row's gradient.
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = AppColors.Brand.primaryNavy
    ) {
        Row(
            modifier = Modifier
                .background(Brush.horizontalGradient(listOf(AppColors.Brand.primaryNavy, AppColors.Brand.primaryPurple)))
                .padding(horizontal = 14.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // RoundedCornerShape(50) means 50 percent corners, which makes each label a pill.
            Surface(shape = RoundedCornerShape(50), color = AppColors.Brand.salePriceRed, content = mallActivityOfferLabel)
            Surface(shape = RoundedCornerShape(50), color = AppColors.Brand.accentGold, content = mallActivityWinLabel)
            // The weighted spacer takes the free width, which puts the chevron at the end.
            Spacer(Modifier.weight(1f))
            DrawableIcons.ChevronRight(size = 20.dp, tint = AppColors.Brand.textOffWhite)
        }
    }
}
