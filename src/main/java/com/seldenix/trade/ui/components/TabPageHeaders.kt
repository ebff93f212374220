/*
 * Builds the top header blocks for four tab pages: home (title, tag, theme button, search field
 * and filter button), mall (title and three feature tags), messages (title and subtitle) and
 * profile (title, theme button and settings button). Each header reads the dark or light state
 * from LocalThemeManager on every composition and picks each color from AppColors or a fixed color
 * for that state. Each header's outer Column goes through tabPageHeaderLayout, so they all share
 * the same status-bar and side spacing. Search text and click handling stay with the caller
 * through parameters.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.LocalThemeManager
import com.seldenix.trade.ui.theme.ThemeMode
import com.seldenix.trade.ui.utils.DrawableIcons

/**
 * Applied to both the left and right side of every header, so content width is the screen width
 * minus 32dp.
 */
private val TabHeaderHorizontalPadding = 16.dp
/**
 * Used twice: as the gap added below the status bar, and as the default bottom padding of the
 * header.
 */
private val TabHeaderTopContentPadding = 8.dp

/**
 * Lays a header out at full width below the status bar. It is composable because it reads
 * LocalDensity. The caller's modifier comes first in the chain, so any padding or background the
 * caller adds sits outside these paddings.
 */
@Composable
private fun Modifier.tabPageHeaderLayout(
    bottomPadding: Dp = TabHeaderTopContentPadding
): Modifier {
    val density = LocalDensity.current
    val statusBarTopDp: Dp = with(density) {
        // getTop gives the inset in pixels, and toDp turns it into dp with the current density.
        // For example, 72px at density 3 gives 24dp.
        WindowInsets.statusBars.getTop(this).toDp()
    }
    // fillMaxWidth comes before the paddings, so the header spans the whole width and the padding
    // shrinks only its content. With a 24dp status bar, the top padding is 24 + 8 = 32dp.
    return this
        .fillMaxWidth()
        .padding(top = statusBarTopDp + TabHeaderTopContentPadding)
        .padding(horizontal = TabHeaderHorizontalPadding)
        .padding(bottom = bottomPadding)
}

/**
 * 顶栏圆形操作按钮
 */
@Composable
fun TabHeaderIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The same dark check picks both the fill color and the border color, so they always switch
    // together.
    val isDark = LocalThemeManager.current.isDarkTheme()
    // The 36dp size is added after the caller's modifier, so it takes precedence over a size the
    // caller sets earlier in the chain.
    Surface(
        onClick = onClick,
        shape = CircleShape,
        color = if (isDark) AppColors.Brand.darkSurfaceCard else AppColors.Brand.lightSurface,
        shadowElevation = 0.dp,
        border = BorderStroke(
            1.dp,
            if (isDark) AppColors.Brand.darkBorder else AppColors.Brand.lightBorder
        ),
        modifier = modifier.size(36.dp)
    ) {
        // Surface does not center its child, so this Box centers the icon inside the 36dp circle.
        Box(contentAlignment = Alignment.Center) {
            content()
        }
    }
}

/**
 * A round button that switches between light and dark mode. It shows the icon of the mode a tap
 * would switch to.
 */
@Composable
fun TabThemeIconButton(modifier: Modifier = Modifier) {
    val themeManager = LocalThemeManager.current
    val isDark = themeManager.isDarkTheme()
    val tint = if (isDark) AppColors.Brand.textOffWhite else AppColors.Brand.primaryNavy
    // The lambda is remembered with isDark as a key, so it is rebuilt when the mode flips. Without
    // that key it would keep the first isDark value it captured and set the same mode on every
    // tap.
    val onClick = remember(themeManager, isDark) {
        {
            // The mode is set explicitly to LIGHT or DARK rather than toggled, so the result
            // depends only on the isDark value read in this composition.
            themeManager.setThemeMode(if (isDark) ThemeMode.LIGHT else ThemeMode.DARK)
        }
    }
    TabHeaderIconButton(onClick = onClick, modifier = modifier) {
        // When the theme is dark the button shows the light-mode icon, and the reverse when it is
        // light.
        if (isDark) {
            DrawableIcons.LightMode(size = 18.dp, tint = tint)
        } else {
            DrawableIcons.DarkMode(size = 18.dp, tint = tint)
        }
    }
}

/**
 * 首页：标题 + 搜索与「筛选」同排
 */
@Composable
fun HomeTabHeader(
    searchKeyword: String,
    onSearchKeywordChange: (String) -> Unit,
    onFilterClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isDark = LocalThemeManager.current.isDarkTheme()
    val textPrimary = if (isDark) AppColors.Brand.textOffWhite else AppColors.Brand.primaryNavy
    val textHint = if (isDark) AppColors.Brand.feedDescDark else AppColors.Brand.feedDescLight
    // Only the dark value comes from the palette; the light value is a fixed color.
    val inputBg = if (isDark) AppColors.Brand.darkSurfaceContainer else Color(0xFFF3F4F6)

    // Uses the default 8dp bottom padding.
    Column(modifier = modifier.tabPageHeaderLayout()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "X-Swap",
                color = textPrimary,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.width(8.dp))
            // RoundedCornerShape(50) means 50 percent corners, which gives a pill-shaped tag
            // whatever its text length.
            Surface(
                shape = RoundedCornerShape(50),
                color = if (isDark) AppColors.Brand.darkSurfaceCard else Color(0xFFF3F4F6)
            ) {
                Text(
                    text = "特产交换",
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = if (isDark) AppColors.Brand.feedDescDark else Color(0xFF6B7280),
                    fontSize = 11.sp
                )
            }
            // This weighted Spacer takes all free width, so the theme button sits at the right
            // edge however long the title is.
            Spacer(modifier = Modifier.weight(1f))
            TabThemeIconButton()
        }
        // Subtitle line under the title row, in the hint color.
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "用家乡味，换远方情",
            color = textHint,
            style = MaterialTheme.typography.bodySmall
        )

        Spacer(modifier = Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // In a Row, weighted children are measured after the unweighted ones. The filter
            // button keeps its natural width, and this search box fills the rest of the row less
            // the 10dp gap.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(inputBg)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                DrawableIcons.Search(
                    size = 18.dp,
                    tint = textHint
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The field shows only searchKeyword and does not keep its own state. If the
                // caller does not update searchKeyword from onSearchKeywordChange, typed
                // characters never appear.
                BasicTextField(
                    value = searchKeyword,
                    onValueChange = onSearchKeywordChange,
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    textStyle = TextStyle(color = textPrimary, fontSize = 14.sp),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    decorationBox = { inner ->
                        if (searchKeyword.isEmpty()) {
                            // Limited to one line with an ellipsis, so a narrow search box cuts
                            // the placeholder short instead of growing taller.
                            Text(
                                text = "搜索特产、产地、品类...",
                                color = textHint,
                                style = MaterialTheme.typography.bodyMedium,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        inner()
                    }
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            // This clickable Surface is the only place onFilterClick is wired. The search field
            // does not trigger it.
            Surface(
                onClick = onFilterClick,
                shape = RoundedCornerShape(12.dp),
                color = if (isDark) AppColors.Brand.darkSurfaceCard else AppColors.Brand.lightSurface,
                border = BorderStroke(
                    1.dp,
                    if (isDark) AppColors.Brand.darkBorder else AppColors.Brand.lightBorder
                )
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    DrawableIcons.Tune(
                        size = 16.dp,
                        tint = textPrimary
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = "筛选",
                        style = MaterialTheme.typography.labelLarge,
                        color = textPrimary,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}

/**
 * 商城：标题 + 三项绿色特征
 */
@Composable
fun MallTabHeader(modifier: Modifier = Modifier) {
    // Same theme color choices as the home header, without the input background.
    val isDark = LocalThemeManager.current.isDarkTheme()
    val textPrimary = if (isDark) AppColors.Brand.textOffWhite else AppColors.Brand.primaryNavy
    val textHint = if (isDark) AppColors.Brand.feedDescDark else AppColors.Brand.feedDescLight

    // Default 8dp bottom padding, unlike MessageTabHeader, which passes 4dp.
    Column(modifier = modifier.tabPageHeaderLayout()) {
        Text(
            text = "自营特产商城",
            color = textPrimary,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "平台直采 · 核心源产地绿色直发",
            color = textHint,
            style = MaterialTheme.typography.bodySmall,
            lineHeight = 18.sp
        )

        Spacer(modifier = Modifier.height(12.dp))

        // SpaceEvenly spreads the three tags with equal gaps, including before the first and after
        // the last. The 8dp horizontal padding keeps the outer gaps from touching the rounded
        // edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(if (isDark) AppColors.Brand.darkSurfaceCard else Color(0xFFF3F4F6))
                .padding(horizontal = 8.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // All three tag icons use the same green tint in both themes, while the text color
            // follows the theme.
            MallFeatureTag(
                icon = { DrawableIcons.Verified(size = 14.dp, tint = AppColors.Brand.originTagGreen) },
                text = "100% 产地直供",
                textColor = textPrimary
            )
            MallFeatureTag(
                icon = { DrawableIcons.Snowflake(size = 14.dp, tint = AppColors.Brand.originTagGreen) },
                text = "全程冷链保鲜",
                textColor = textPrimary
            )
            MallFeatureTag(
                icon = { DrawableIcons.SwapHoriz(size = 14.dp, tint = AppColors.Brand.originTagGreen) },
                text = "不满意包退换",
                textColor = textPrimary
            )
        }
    }
}

/**
 * Draws one row of icon, 4dp gap and single-line text. The icon is passed as a composable slot, so
 * each tag can use its own icon.
 */
@Composable
private fun MallFeatureTag(
    icon: @Composable () -> Unit,
    text: String,
    textColor: Color
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        icon()
        Spacer(modifier = Modifier.width(4.dp))
        // The text is fixed at 10sp and one line with an ellipsis, so on narrow screens long
        // labels are cut short instead of wrapping and making the bar taller.
        Text(
            text = text,
            style = MaterialTheme.typography.labelSmall,
            color = textColor,
            fontSize = 10.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * 互换：仅标题与说明
 */
@Composable
fun MessageTabHeader(modifier: Modifier = Modifier) {
    val isDark = LocalThemeManager.current.isDarkTheme()
    val textPrimary = if (isDark) AppColors.Brand.textOffWhite else AppColors.Brand.primaryNavy
    val textHint = if (isDark) AppColors.Brand.feedDescDark else AppColors.Brand.feedDescLight

    // Passes 4dp instead of the default 8dp, so this header ends closer to the content below it.
    Column(
        modifier = modifier.tabPageHeaderLayout(bottomPadding = 4.dp)
    ) {
        Text(
            text = "消息置换中心",
            color = textPrimary,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "磋商特产细节、双向地址配选及物流安全契约",
            color = textHint,
            style = MaterialTheme.typography.bodySmall,
            lineHeight = 18.sp
        )
    }
}

/**
 * 我的：标题 + 主题 + 设置入口
 */
@Composable
fun ProfileTabHeader(
    onSettingsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isDark = LocalThemeManager.current.isDarkTheme()
    val textPrimary = if (isDark) AppColors.Brand.textOffWhite else AppColors.Brand.primaryNavy
    val textHint = if (isDark) AppColors.Brand.feedDescDark else AppColors.Brand.feedDescLight

    // Default 8dp bottom padding; only MessageTabHeader overrides it.
    Column(
        modifier = modifier.tabPageHeaderLayout()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted text column gets the width left after the two 36dp buttons and the 8dp
            // gap between them, 80dp in all. Long text wraps inside it rather than pushing the
            // buttons off screen.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "特产个人中心",
                    color = textPrimary,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "真实实名、双向置换及信誉守护",
                    color = textHint,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Same shared theme button as on the home header, so switching here changes the theme
            // the home header reads as well.
            TabThemeIconButton()
            Spacer(modifier = Modifier.width(8.dp))
            // The settings button reuses the round button, so it matches the theme button in size,
            // border and fill color.
            TabHeaderIconButton(onClick = onSettingsClick) {
                DrawableIcons.Settings(
                    size = 18.dp,
                    tint = textPrimary
                )
            }
        }
    }
}
