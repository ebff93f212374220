/*
 * Draws one home-feed listing as a fixed-height card, with a square cover on the left and a text
 * column on the right. HomeFeedItemCard works out the theme-dependent colors and the display
 * strings once, then hands them to private helpers that only lay out what they receive.
 * HomeCategoryBadge is the exception: it reads the theme itself. Blind-box items take a masked
 * path throughout, so the title, wish line, category label and cover are replaced or blurred. The
 * province badge, publisher row, reputation badge and deposit badge each appear only when their
 * data or flag allows.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.ui.pages.getCategoryName
import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.LocalThemeManager
import com.seldenix.trade.ui.theme.getExtendedColors
import com.seldenix.trade.utils.formatProvinceBadge
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import org.jetbrains.compose.resources.painterResource
import swap.composeapp.generated.resources.Res
import swap.composeapp.generated.resources.icon_box
import swap.composeapp.generated.resources.map_pin

/**
 * Both values are 90dp, so the cover is square. The height is fixed so that the text column's
 * SpaceBetween arrangement can push the publisher row to the bottom edge.
 */
private val HomeItemCardHeight = 90.dp
private val HomeItemCoverWidth = 90.dp

/**
 * Home feed item card.
 */
@Composable
fun HomeFeedItemCard(
    item: Item,
    onClick: () -> Unit,
    showDeposit: Boolean = false,
    modifier: Modifier = Modifier
) {
    val themeManager = LocalThemeManager.current
    val isDark = themeManager.isDarkTheme()
    // isBlindBox is nullable, and comparing with true makes null behave like false, so items
    // without the flag get the normal display.
    val isBlindBox = item.isBlindBox == true
    val extendedColors = getExtendedColors(MaterialTheme.colorScheme)
    val cardShape = RoundedCornerShape(16.dp)
    // Each light/dark color pair is picked once here from isDark and passed down, so the helpers
    // below never check the theme themselves, except HomeCategoryBadge.
    val cardBackground = if (isDark) AppColors.Brand.darkSurfaceContainer else AppColors.Brand.lightSurface
    val cardBorder = if (isDark) AppColors.Brand.feedCardBorderDark else AppColors.Brand.feedCardBorderLight
    val titleColor = if (isDark) AppColors.Brand.textOffWhite else AppColors.Brand.feedTitleLight
    val conditionColor = if (isDark) AppColors.Brand.feedDescDark else AppColors.Brand.feedDescLight
    val ownerColor = if (isDark) AppColors.Brand.feedOwnerDark else AppColors.Brand.feedOwnerLight
    val portionValueColor = if (isDark) AppColors.Brand.feedPortionValueDark else AppColors.Brand.feedPortionValueLight
    val trustColor = if (isDark) AppColors.Brand.trustGreenDark else AppColors.Brand.trustGreenLight
    val reputationBg = if (isDark) AppColors.Brand.reputationBgDark else AppColors.Brand.reputationBgLight
    val depositColor = if (isDark) AppColors.Brand.depositOrangeDark else AppColors.Brand.depositOrangeLight
    val depositBg = if (isDark) AppColors.Brand.depositBgDark else AppColors.Brand.depositBgLight
    val coverPlaceholderBg = if (isDark) AppColors.Brand.darkSurfaceCard else AppColors.Light.surfaceVariant

    // take(4) limits the category name to its first four characters to keep the badge narrow; a
    // six-character name shows only its first four. Blind boxes skip the lookup and use a fixed
    // label.
    val categoryTitle = if (isBlindBox) "神秘盲盒" else getCategoryName(item.categoryId).take(4)
    // A null exchangeCondition becomes an empty string, so the line shows just the prefix. Blind
    // boxes replace the condition with asterisks so the wanted item stays hidden.
    val exchangeLine = if (isBlindBox) "想换：****" else "想换：${item.exchangeCondition.orEmpty()}"
    // The quantity and unit are joined with no separator, so quantity 3 with unit "kg" gives
    // "3kg", and a null or blank unit gives just "3".
    val quantityDisplay = buildString {
        append(item.quantity)
        item.unit?.takeIf { it.isNotBlank() }?.let { append(it) }
    }

    val publisher = item.publisher
    // Uses publisherReputationScore first and falls back to reputation. The result is null when
    // there is no publisher or both fields are null, and the reputation badge is then skipped
    // below.
    val publisherScore = publisher?.let { it.publisherReputationScore ?: it.reputation }
    // The badge row is shown only when the formatted label is not blank, so an empty or missing
    // province produces no pin.
    val provinceLabel = formatProvinceBadge(item.provinceName)
    val showProvinceBadges = provinceLabel.isNotBlank()
    val scrim = AppColors.scrim
    // The card sits flat at rest and rises to 4dp while pressed. Its resting depth comes from the
    // 2dp shadow modifier below, whose colors are only 2% opaque.
    val cardElevation = CardDefaults.cardElevation(
        defaultElevation = 0.dp,
        pressedElevation = 4.dp
    )


    // The whole card is the click target. The caller's modifier is applied first, and the full
    // width and shadow are chained after it.
    Card(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .shadow(2.dp, cardShape, spotColor = scrim.copy(alpha = 0.02f), ambientColor = scrim.copy(alpha = 0.02f)),
        shape = cardShape,
        colors = CardDefaults.cardColors(containerColor = cardBackground),
        elevation = cardElevation,
        border = BorderStroke(1.dp, cardBorder)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(HomeItemCardHeight),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            item.regionId
            HomeItemCover(
                item = item,
                isBlindBox = isBlindBox,
                coverPlaceholderBg = coverPlaceholderBg,
                provinceLabel = provinceLabel,
                showProvinceBadges = showProvinceBadges,
                overlayColor = extendedColors.scrimOverlaySubtle
            )

            // weight(1f) gives this column whatever width the 90dp cover leaves. fillMaxHeight
            // together with SpaceBetween keeps the title block at the top and the
            // publisher/portion row at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(10.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The title takes weight(1f), so the category badge keeps its natural
                        // width and a long title is cut with an ellipsis instead.
                        Text(
                            text = if (isBlindBox) {
                                "盲盒*****"
                            } else {
                                item.title
                            },
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 16.sp,
                            color = titleColor,
                            modifier = Modifier.weight(1f),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        HomeCategoryBadge(categoryTitle, isBlindBox)
                    }
                    Text(
                        text = exchangeLine,
                        fontSize = 10.sp,
                        lineHeight = 14.sp,
                        color = conditionColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The avatar is drawn only when a publisher exists, and the reputation badge
                    // also needs a non-null score. Each spacer sits inside its branch, so a
                    // missing element leaves no extra gap.
                    if (publisher != null) {
                        HomePublisherAvatar(
                            avatarUrl = publisher.avatarUrl,
                            username = publisher.username,
                            ownerColor = ownerColor
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        if (publisherScore != null) {
                            HomeReputationBadge(publisherScore, trustColor, reputationBg)
                            Spacer(modifier = Modifier.width(6.dp))
                        }
                    }
                    Text(
                        text = "份量:",
                        fontSize = 12.sp,
                        color = AppColors.Brand.feedPortionLabel
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                    // weight(1f) lets the quantity text take the leftover width. This pushes the
                    // optional deposit badge to the right end of the row and ellipsizes a long
                    // quantity.
                    Text(
                        text = quantityDisplay,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        color = portionValueColor,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // showDeposit defaults to false, so the badge appears only when the caller
                    // asks for it. Only requireDeposit == true shows an amount, and a null amount
                    // leaves just the prefix. A null or false flag shows the no-deposit label.
                    if (showDeposit) {
                        Spacer(modifier = Modifier.width(6.dp))
                        HomeDepositBadge(
                            text = if (item.requireDeposit == true) {
                                "保 ¥${item.depositAmount.orEmpty()}"
                            } else {
                                "免保障金"
                            },
                            textColor = depositColor,
                            backgroundColor = depositBg
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the square cover area. It shows a plain photo, or a masked blind-box version, and can add
 * a province badge in the top-left corner.
 */
@Composable
private fun HomeItemCover(
    item: Item,
    isBlindBox: Boolean,
    coverPlaceholderBg: androidx.compose.ui.graphics.Color,
    provinceLabel: String,
    showProvinceBadges: Boolean,
    overlayColor: androidx.compose.ui.graphics.Color
) {
    // Only the first image is used. An empty list gives null, which falls through to the
    // placeholder background.
    val coverImage = item.imageUrls.firstOrNull()
    // Only the left corners are rounded, to match the card's 16dp shape on that side. The
    // placeholder color shows through whenever no image is drawn or while one is still loading.
    Box(
        modifier = Modifier
            .width(HomeItemCoverWidth)
            .fillMaxHeight()
            .clip(RoundedCornerShape(topStart = 16.dp, bottomStart = 16.dp))
            .background(coverPlaceholderBg),
        contentAlignment = Alignment.TopStart
    ) {
        // The branches are checked in order. A normal item with an image gets the plain photo, and
        // a blind box gets the masked view. A normal item without an image matches neither branch,
        // so only the placeholder color is left.
        when {
            !coverImage.isNullOrBlank() && !isBlindBox -> {
                KamelImage(
                    resource = asyncPainterResource(
                        data = getImageUrl(coverImage, 224, 224),
                    ),
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            isBlindBox -> {
                if (!coverImage.isNullOrBlank()) {
                    KamelImage(
                        resource = asyncPainterResource(
                            data = getImageUrl(coverImage, 224, 224),
                        ),
                        contentDescription = "盲盒物品",
                        modifier = Modifier
                            .fillMaxSize()
                            .blur(20.dp),
                        contentScale = ContentScale.Crop
                    )
                    // Box stacks its children in the order they are declared, so this tint is
                    // drawn over the blurred photo to dim it further.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(overlayColor)
                    )
                }
                // The box icon is drawn for every blind box, whether or not a photo exists, and it
                // is centered over the blur or over the placeholder.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(Res.drawable.icon_box),
                        contentDescription = "盲盒",
                        modifier = Modifier.size(32.dp),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }

        // The badge is declared after the cover content, so it draws on top of it. The padding
        // before background sets the 6dp offset from the corner, and the padding after it is the
        // pill's inner spacing.
        if (showProvinceBadges) {
            Row(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(6.dp)
                    .background(
                        AppColors.Brand.mapPinBadgeBg,
                        RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(Res.drawable.map_pin),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    contentScale = ContentScale.Fit
                )
                Text(
                    text = provinceLabel,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = AppColors.Brand.lightSurface,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Unlike the other helpers, this badge reads the theme on its own and chooses from four color
 * pairs, one for each combination of blind box and dark mode.
 */
@Composable
private fun HomeCategoryBadge(text: String, isBlindBox: Boolean) {
    val themeManager = LocalThemeManager.current
    val isDark = themeManager.isDarkTheme()
    val backgroundColor = when {
        isBlindBox && isDark -> AppColors.Brand.blindBoxBadgeDarkBg
        isBlindBox -> AppColors.Brand.blindBoxBadgeLightBg
        isDark -> AppColors.Brand.categoryBadgeDarkBg
        else -> AppColors.Brand.categoryBadgeLightBg
    }
    val textColor = when {
        isBlindBox && isDark -> AppColors.Brand.blindBoxBadgeDarkText
        isBlindBox -> AppColors.Brand.blindBoxBadgeLightText
        isDark -> AppColors.Brand.categoryBadgeDarkText
        else -> AppColors.Brand.categoryBadgeLightText
    }

    Surface(
        shape = RoundedCornerShape(4.dp),
        color = backgroundColor
    ) {
        Text(
            text = text,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            color = textColor,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
            maxLines = 1
        )
    }
}

/**
 * Shows a small round avatar next to the username. When no usable URL is given, a tinted circle of
 * the same size takes its place.
 */
@Composable
private fun HomePublisherAvatar(
    avatarUrl: String?,
    username: String,
    ownerColor: androidx.compose.ui.graphics.Color
) {
    // The 80dp width cap keeps a long username from crowding the portion text. The name ellipsizes
    // inside this limit.
    Row(
        modifier = Modifier.widthIn(max = 80.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null or blank URL draws a circle tinted with ownerColor at 25% opacity. Because it is
        // the same 16dp size, the username stays aligned either way.
        if (!avatarUrl.isNullOrBlank()) {
            KamelImage(
                resource = asyncPainterResource(
                    data = getImageUrl(avatarUrl, 64, 64),
                ),
                contentDescription = username,
                modifier = Modifier
                    .size(16.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .clip(CircleShape)
                    .background(ownerColor.copy(alpha = 0.25f))
            )
        }
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = username,
            fontSize = 9.sp,
            color = ownerColor,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Shows the publisher score with a fixed text prefix. The score is an Int chosen by the card, so
 * this badge is never built for a null score.
 */
@Composable
private fun HomeReputationBadge(
    score: Int,
    textColor: androidx.compose.ui.graphics.Color,
    backgroundColor: androidx.compose.ui.graphics.Color
) {
    Surface(
        shape = RoundedCornerShape(4.dp),
        color = backgroundColor
    ) {
        // A monospace font keeps scores of the same length the same width.
        Text(
            text = "信誉 $score",
            fontSize = 8.sp,
            fontFamily = FontFamily.Monospace,
            color = textColor,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
            maxLines = 1
        )
    }
}

/**
 * A small pill that displays the deposit text exactly as the card built it.
 */
@Composable
private fun HomeDepositBadge(
    text: String,
    textColor: androidx.compose.ui.graphics.Color,
    backgroundColor: androidx.compose.ui.graphics.Color
) {
    Surface(
        shape = RoundedCornerShape(2.dp),
        color = backgroundColor
    ) {
        // The 18dp minimum height keeps the badge steady next to the 12sp portion text. Setting
        // lineHeight equal to fontSize in the style removes extra space above and below the
        // glyphs.
        Box(
            modifier = Modifier
                .heightIn(min = 18.dp)
                .padding(horizontal = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 10.sp,
                    lineHeight = 10.sp,
                    fontFamily = FontFamily.Monospace,
                    fontWeight = FontWeight.Medium,
                    color = textColor
                )
            )
        }
    }
}
