/*
 * Shows a full-screen, swipeable gallery of remote images for a Voyager screen. ImagePreviewScreen
 * gets the navigator and passes a remembered back callback that pops the stack.
 * ImagePreviewContent shares one PagerState among three layers in a Box: the pager, a top bar with
 * a one-based "n / total" counter, and a bottom row of dots. Each page loads a resized URL through
 * Kamel. While it loads, the page shows a square spinner, and on failure it shows a square photo
 * icon.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.appExtendedColors
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

/**
 * 图片预览屏幕
 */
class ImagePreviewScreen(
    private val imageUrls: List<String>,
    private val initialIndex: Int = 0
) : Screen {
    /**
     * The screen key combines the URL list's hash code and the start index, so two screens with
     * equal lists and the same index get the same key.
     */
    override val key = "image_preview_${imageUrls.hashCode()}_$initialIndex"

    @Composable
    override fun Content() {
        // currentOrThrow throws if no Voyager navigator is provided in the composition, so this
        // screen must be shown inside a Navigator.
        val navigator = LocalNavigator.currentOrThrow
        
        // 创建返回回调，使用 remember 确保稳定性
        val onBack = remember(navigator) {
            {
                println("ImagePreviewScreen onBack 被调用")
                // Any exception from pop is caught and printed, so a failed back press does not
                // crash the screen.
                try {
                    navigator.pop()
                    println("navigator.pop() 执行成功")
                } catch (e: Exception) {
                    println("navigator.pop() 执行失败: ${e.message}")
                }
            }
        }
        
        // The URL list and start index pass straight through, and onBack is the remembered lambda,
        // so it stays the same object while the navigator is unchanged.
        ImagePreviewContent(
            imageUrls = imageUrls,
            initialIndex = initialIndex,
            onBack = onBack
        )
    }
}

/**
 * 全屏图片预览页面
 *
 * 支持左右滑动（HorizontalPager），多图切换
 */
@Composable
fun ImagePreviewContent(
    imageUrls: List<String>,
    initialIndex: Int = 0,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The page count is read through a lambda from imageUrls.size, and the pager starts on
    // initialIndex.
    val pagerState = rememberPagerState(
        initialPage = initialIndex,
        pageCount = { imageUrls.size }
    )
    val density = LocalDensity.current
    // The status bar's top inset is given in pixels and converted to dp with the current density,
    // so the top bar's content can sit below the status bar.
    val statusBarTop = with(density) { WindowInsets.statusBars.getTop(density).toDp() }
    val appColors = appExtendedColors()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(appColors.mediaBackground)
    ) {
        // currentPage is zero-based, so one is added for display. For example, page 0 of 3 images
        // shows "1 / 3". The top bar comes first in the Box, so zIndex(1f) is needed to draw it
        // over the pager.
        ImagePreviewTopBar(
            currentIndex = pagerState.currentPage + 1,
            totalCount = imageUrls.size,
            onBack = onBack,
            topInset = statusBarTop,
            modifier = Modifier.zIndex(1f)
        )

        // Each page fills the screen and reads its URL by page index from the same list that sets
        // the page count.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            val imageUrl = imageUrls[page]
            // Each page requests the URL built by getImageUrl with 1920 by 1920 arguments, not the
            // raw URL.
            val smallUrl = getImageUrl(
                imageUrl,
                1920,
                1920
            )

            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The image is forced to a full-width square with 8 dp rounded corners and cropped
                // to fill it. The loading and failure boxes use the same square, so the page
                // layout keeps its size in every state.
                KamelImage(
                    resource = asyncPainterResource(
                        data = smallUrl
                    ),
                    contentDescription = "物品图片 ${page + 1}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop,
                    onLoading = {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f)
                                .background(appColors.mediaControlBackground),
                            contentAlignment = Alignment.Center
                        ) {
                            // Spinner shown only while asyncPainterResource reports loading.
                            CircularProgressIndicator(
                                modifier = Modifier.size(48.dp),
                                color = appColors.onMedia,
                                strokeWidth = 3.dp
                            )
                        }
                    },
                    onFailure = {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f)
                                .background(appColors.mediaControlBackground),
                            contentAlignment = Alignment.Center
                        ) {
                            // Placeholder icon shown when the image fails to load.
                            DrawableIcons.Photo(
                                modifier = Modifier.size(64.dp),
                                tint = appColors.onMediaMuted
                            )
                        }
                    }
                )
            }
        }

        // Unlike the top bar, this gets the zero-based page, because the indicator compares it
        // directly with each dot's index.
        ImagePreviewIndicator(
            currentIndex = pagerState.currentPage,
            totalCount = imageUrls.size,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }
}

/**
 * Top bar with back button, centered counter and matching spacer; topInset pads it below the
 * status bar.
 */
@Composable
private fun ImagePreviewTopBar(
    currentIndex: Int,
    totalCount: Int,
    onBack: () -> Unit,
    topInset: Dp = 0.dp,
    modifier: Modifier = Modifier
) {
    val appColors = appExtendedColors()
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = appColors.scrimOverlayMedium
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = topInset, bottom = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button is 48 dp with a 30 dp arrow, and a click calls onBack.
            IconButton(onClick = { onBack() }, modifier = Modifier.size(48.dp)) {
                DrawableIcons.ArrowBack(modifier = Modifier.size(30.dp), tint = appColors.onMedia)
            }
            // Shows currentIndex exactly as given, so the caller must pass it one-based.
            Text(
                text = "$currentIndex / $totalCount",
                color = appColors.onMedia,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            // This 48 dp spacer matches the back button's width. With SpaceBetween, that keeps the
            // counter text centered in the row.
            Spacer(Modifier.size(48.dp))
        }
    }
}

/**
 * Dot row centered above the bottom edge, one dot per image, with the current dot emphasized.
 */
@Composable
private fun ImagePreviewIndicator(
    currentIndex: Int,
    totalCount: Int,
    modifier: Modifier = Modifier
) {
    val appColors = appExtendedColors()
    Surface(
        modifier = modifier.padding(bottom = 32.dp),
        shape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp),
        color = appColors.scrimOverlayMedium
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The dot whose index equals currentIndex is 8 dp in full onMedia color. Every other
            // dot is 6 dp in onMedia with the inactive alpha. With three images on page 1, the
            // middle dot is the large one.
            repeat(totalCount) { index ->
                Box(
                    modifier = Modifier
                        .size(if (index == currentIndex) 8.dp else 6.dp)
                        .background(
                            if (index == currentIndex) appColors.onMedia else appColors.onMedia.copy(alpha = AppColors.Alpha.onMediaIndicatorInactive),
                            androidx.compose.foundation.shape.RoundedCornerShape(4.dp)
                        )
                )
            }
        }
    }
}
