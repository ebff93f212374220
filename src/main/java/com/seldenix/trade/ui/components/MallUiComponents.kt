/*
 * Provides shared Compose building blocks for the mall screens: a bordered section card, small
 * colored chips, price rows that show a struck-out original price only when it is above the sale
 * price, and a grid product card. The plain helpers formatMallPrice and resolvedFreightAmount feed
 * the composables. They turn Doubles into yuan strings with at most two decimals and pick a
 * freight amount from a snapshot that may be null. The grid card reads the theme from
 * LocalThemeManager once and passes the dark flag to its private price row, so both pick brand
 * colors from the same state; the other composables take colors from MaterialTheme.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.seldenix.trade.data.model.MallFreightSnapshot
import com.seldenix.trade.data.model.MallProduct
import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.LocalThemeManager
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

/**
 * Wraps content in a full-width card with 16dp rounded corners, a faint outline and 16dp inner
 * padding. The style values are built once and shared by both branches, so clickable and static
 * cards look the same.
 */
@Composable
fun MallSectionCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    val cardColors = CardDefaults.cardColors(
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface
    )
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 0.dp, pressedElevation = 2.dp)
    val cardBorder = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
    val cardShape = RoundedCornerShape(16.dp)

    // A null onClick selects the Card overload with no click handler, so static sections get no
    // ripple or click semantics. Passing any lambda, even an empty one, makes the card clickable.
    if (onClick != null) {
        Card(
            onClick = onClick,
            modifier = modifier.fillMaxWidth(),
            shape = cardShape,
            colors = cardColors,
            elevation = cardElevation,
            border = cardBorder
        ) {
            Column(modifier = Modifier.padding(16.dp), content = content)
        }
    } else {
        Card(
            modifier = modifier.fillMaxWidth(),
            shape = cardShape,
            colors = cardColors,
            elevation = cardElevation,
            border = cardBorder
        ) {
            Column(modifier = Modifier.padding(16.dp), content = content)
        }
    }
}

/**
 * Small rounded label whose colors come entirely from the caller. It uses the non-clickable Card
 * overload, so it never reacts to taps.
 */
@Composable
fun MallInfoChip(
    text: String,
    containerColor: Color,
    contentColor: Color,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = contentColor,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Shows the sale price, with a struck-through original in front when one applies. saleStyle lets
 * callers resize only the sale figure; the original always stays bodyMedium.
 */
@Composable
fun MallPriceDisplay(
    salePrice: Double,
    originalPrice: Double? = null,
    modifier: Modifier = Modifier,
    saleStyle: TextStyle = MaterialTheme.typography.titleMedium
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The original is shown only when it is strictly greater than the sale price. For example,
        // originalPrice 99.0 with salePrice 79.0 shows both, while 79.0 or null shows the sale
        // price alone.
        originalPrice?.takeIf { it > salePrice }?.let { original ->
            Text(
                text = "¥${formatMallPrice(original)}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textDecoration = TextDecoration.LineThrough,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Text(
            text = "¥${formatMallPrice(salePrice)}",
            color = MaterialTheme.colorScheme.primary,
            style = saleStyle,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Larger variant of the price row that also shows stock and sold-count chips on the right, with a
 * headlineSmall sale price.
 */
@Composable
fun MallPriceMetaRow(
    salePrice: Double,
    originalPrice: Double? = null,
    stock: Int,
    salesCount: Int,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the price group all the width left after the chips, so the chips keep
        // their natural size and stay pinned to the right edge.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            originalPrice?.takeIf { it > salePrice }?.let { original ->
                Text(
                    text = "¥${formatMallPrice(original)}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textDecoration = TextDecoration.LineThrough,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            Text(
                text = "¥${formatMallPrice(salePrice)}",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold
            )
        }
        // The chips label stock and sold count, e.g. stock 12 renders "库存 12". The numbers are
        // printed as given, including zero or negative values.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            MallInfoChip("库存 $stock", MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.onPrimaryContainer)
            MallInfoChip("已售 $salesCount", MaterialTheme.colorScheme.secondaryContainer, MaterialTheme.colorScheme.onSecondaryContainer)
        }
    }
}

/**
 * Applies the same rule as the inline checks in the price rows, for callers outside Compose. It
 * returns the original price only when it is above the sale price, otherwise null (e.g. 50.0 vs
 * 50.0 gives null).
 */
fun mallStrikethroughPrice(originalPrice: Double?, salePrice: Double): Double? {
    return originalPrice?.takeIf { it > salePrice }
}

/**
 * Rounds to two decimals and drops an empty fraction. For 12.345, scaling gives 1234.5, Math.round
 * gives 1235, and the result 12.35 prints as "12.35"; 10.0 prints "10" and 12.5 prints "12.5".
 */
fun formatMallPrice(value: Double): String {
    // 保留两位小数
    val safeValue = Math.round(value * 100) / 100.0
    // A value equal to its Long truncation is whole, so it is printed through Long to avoid the
    // ".0" that Double.toString would add.
    return if (safeValue == safeValue.toLong().toDouble()) {
        safeValue.toLong().toString()
    } else {
        val text = safeValue.toString()
        // Strips trailing zeros, then any dot left dangling by that, so the text never ends in a
        // zero after the decimal point or in a bare ".".
        if (text.contains('.')) text.trimEnd('0').trimEnd('.') else text
    }
}

/**
 * An extension on a nullable receiver, so callers can pass a missing snapshot directly. The result
 * is never negative.
 */
fun MallFreightSnapshot?.resolvedFreightAmount(): Double {
    if (this == null) return 0.0
    // The effective amount wins when it is positive. Null, zero or negative falls through to the
    // base freight, e.g. effective 0.0 with freightAmount 8.0 yields 8.0.
    effectiveFreightAmount?.takeIf { it > 0.0 }?.let { return it }
    // A non-positive base amount also collapses to 0.0, which formatMallFreightLabel treats as
    // free shipping.
    return freightAmount.takeIf { it > 0.0 } ?: 0.0
}

/**
 * A zero amount, including one from a null snapshot, gives the free-shipping label "包邮"; 6.5 gives
 * "运费 ¥6.5".
 */
fun formatMallFreightLabel(freight: MallFreightSnapshot?): String {
    val amount = freight.resolvedFreightAmount()
    return if (amount <= 0.0) "包邮" else "运费 ¥${formatMallPrice(amount)}"
}

/**
 * 商城网格商品卡片
 * 
 * 支持主题切换（dark / light）：
 * - 卡片：lightSurface / darkSurfaceContainer + 细边框
 * - 标题：feedTitleLight / textOffWhite
 * - 现价：salePriceRedLight / salePriceRedDark
 * - 产地标签：mallOriginGreen 实底
 */
@Composable
fun MallGridProductCard(
    product: MallProduct,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The theme is read once here, and the resulting flag drives every dark or light color choice
    // in this card and in MallGridSalePrice.
    val themeManager = LocalThemeManager.current
    val isDark = themeManager.isDarkTheme()
    
    val cardShape = RoundedCornerShape(16.dp)
    
    // shadow comes before clip in the modifier chain, so the shadow is drawn outside the clipped
    // area and the rounded corners do not cut it off.
    Card(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 2.dp,
                shape = cardShape,
                ambientColor = Color.Black.copy(alpha = 0.02f),
                spotColor = Color.Black.copy(alpha = 0.02f)
            )
            .clip(cardShape),
        shape = cardShape,
        colors = CardDefaults.cardColors(
            containerColor = if (isDark) AppColors.Brand.darkSurfaceContainer else AppColors.Brand.lightSurface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp, pressedElevation = 4.dp),
        border = BorderStroke(1.dp, if (isDark) AppColors.Brand.darkBackground else Color(0xE6F3F4F6))
    ) {
        Column {
            // 1:1 封面
            Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
                // Passes 400 by 400 to getImageUrl for the cover. Crop fills the square box set by
                // aspectRatio(1f), trimming non-square images rather than letterboxing them.
                KamelImage(
                    resource = asyncPainterResource(
                        data = getImageUrl(product.coverImage, 400, 400)
                    ),
                    contentDescription = product.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(8.dp),
                    shape = RoundedCornerShape(2.dp),
                    color = AppColors.Brand.mallOriginGreen
                ) {
                    // A non-null regionName is put in front of "直发"; only null falls back to the
                    // generic label, so an empty name shows just "直发".
                    Text(
                        text = product.regionName?.let { "${it}直发" } ?: "源产地直发",
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                        color = AppColors.Brand.lightSurface,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            // 详情区
            Column(modifier = Modifier.padding(12.dp)) {
                Text(
                    text = product.title,
                    color = if (isDark) AppColors.Brand.textOffWhite else AppColors.Brand.feedTitleLight,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                Spacer(modifier = Modifier.height(4.dp))

                // Unlike regionName, a blank subtitle also falls back to the default text.
                Text(
                    text = product.subtitle?.takeIf { it.isNotBlank() } ?: "平台自营 · 产地直发",
                    color = AppColors.Brand.feedDescLight,
                    fontSize = 10.sp,
                    lineHeight = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Spacer(modifier = Modifier.height(8.dp))

                // The grid card shows only the sale price and sold count, with no original price
                // or stock.
                MallGridSalePrice(product.price, product.salesCount, isDark)
            }
        }
    }
}

/**
 * Splits the price into a small currency sign and a larger monospaced figure, with the sold count
 * on the right. Both sides align to the bottom.
 */
@Composable
private fun MallGridSalePrice(
    price: Double,
    salesCount: Int,
    isDark: Boolean
) {
    val priceColor = if (isDark) AppColors.Brand.salePriceRedDark else AppColors.Brand.salePriceRedLight
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            // The 1dp bottom padding lifts the small sign so it sits closer to the baseline of the
            // larger digits beside it.
            Text(
                "¥",
                color = priceColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 1.dp)
            )
            Text(
                formatMallPrice(price),
                color = priceColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Black,
                fontFamily = FontFamily.Monospace
            )
        }
        // The sold count is printed as given, e.g. 30 renders "已售 30件".
        Text(
            "已售 ${salesCount}件",
            color = AppColors.Brand.feedDescLight,
            fontSize = 9.sp,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.padding(bottom = 1.dp)
        )
    }
}
