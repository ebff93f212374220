/*
 * Shows one shop product by id: it fetches the product once, shows a spinner or an error message
 * until the fetch ends, then lays out a fixed top bar, a scrolling list of sections and a fixed
 * bottom purchase bar. The screen owns the product, loading, error and quantity state and passes
 * plain values and callbacks down to private composables that hold no state of their own. The
 * quantity is clamped against the product's stock and a cap of five. It goes forward to checkout,
 * and picture taps go forward to a full-screen preview.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.MallProduct
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.formatMallFreightLabel
import com.seldenix.trade.ui.components.formatMallPrice
import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.LocalThemeManager
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource

/**
 * Voyager screen for one product; the id is fixed for the screen's lifetime and drives both the
 * fetch and the screen key.
 */
class MallProductDetailScreen(private val productId: Long) : Screen {
    /**
     * The key is built from the id, so two detail screens for different products get distinct keys
     * in the navigator stack.
     */
    override val key: String = "mall_product_$productId"

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // Null until a successful response arrives; the when-block below shows the product
        // sections only while this is non-null.
        var product by remember { mutableStateOf<MallProduct?>(null) }
        // Starts true so the first frame shows the spinner rather than an empty page.
        var isLoading by remember { mutableStateOf(true) }
        var error by remember { mutableStateOf<String?>(null) }
        // Kept as a MutableIntState rather than a delegated var so the bottom-bar callbacks and
        // the checkout push read and write the same holder.
        val quantity = remember { mutableIntStateOf(1) }

        // Keyed on productId, so the request runs once per product and not on every recomposition.
        // Both the success and the failure path fall through to clear isLoading.
        LaunchedEffect(productId) {
            ApiService.getMallProductDetail(productId)
                .onSuccess { resp ->
                    if (resp.success) {
                        product = resp.data
                    } else {
                        // A response flagged as unsuccessful is shown with its own message, or the
                        // fixed fallback text when the message is null.
                        error = resp.message ?: "加载失败"
                    }
                }
                .onFailure { error = it.message ?: "加载失败" }
            // Reached after either outcome, so the spinner always gives way to the error text or
            // the content.
            isLoading = false
        }

        val isDarkTheme = LocalThemeManager.current.isDarkTheme()
        val detailBg = if (isDarkTheme) AppColors.Brand.darkBackground else AppColors.Brand.mallPageBgLight

        // The inset is read in pixels and converted with the current density so it can be used as
        // Dp top padding in the nav bar.
        val statusBarPx = WindowInsets.statusBars.getTop(LocalDensity.current)
        val statusBarHeight = with(LocalDensity.current) { statusBarPx.toDp() }

        Box(Modifier.fillMaxSize().background(detailBg)) {
            // Branches are checked in order, so the spinner wins while loading, and an error hides
            // any product.
            when {
                isLoading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                error != null -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(error ?: "加载失败")
                    }
                }
                product != null -> {
                    // Safe to force-unwrap because this branch is only entered when product is
                    // non-null within this composition.
                    val p = product!!
                    // Caps a single purchase at five or at the stock, whichever is smaller. For
                    // example, stock 3 gives 3, stock 40 gives 5 and stock 0 gives 0.
                    val maxBuy = minOf(5, p.stock)
                    // Keep the selected quantity within the purchasable range
                    LaunchedEffect(p.id, p.stock) {
                        // With stock 3 and a stored quantity of 5, this drops it to 3. With stock
                        // 0 it becomes 0, and coerceAtLeast keeps a negative stock from producing
                        // a negative quantity.
                        if (quantity.intValue > maxBuy) quantity.intValue = maxBuy.coerceAtLeast(0)
                        // Brings the quantity back to 1 when stock is available again after it had
                        // been forced to 0.
                        if (quantity.intValue < 1 && p.stock > 0) quantity.intValue = 1
                    }
                    // Price times quantity as a Double. For example, 12.5 × 3 gives 37.5, and a
                    // quantity of 0 gives 0.0.
                    val lineTotal = p.price * quantity.intValue

                    // Recomputed only when the product value changes, so the image list and its
                    // indices stay stable across quantity changes.
                    val previewImages = remember(p) { mallProductPreviewImages(p) }

                    Column(Modifier.fillMaxSize()) {
                        // Placed outside the LazyColumn, so the bar stays fixed while the sections
                        // scroll beneath it.
                        MallDetailStickyNavBar(onBack = { navigator.pop() }, statusBarHeight = statusBarHeight)

                        // weight(1f) gives the list all the height left between the nav bar and
                        // the bottom bar, so the bottom bar is never pushed off screen.
                        LazyColumn(
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            contentPadding = PaddingValues(top = 10.dp, bottom = 24.dp)
                        ) {
                            // With no usable picture the image card is left out entirely rather
                            // than shown empty.
                            if (previewImages.isNotEmpty()) {
                                item {
                                    // The same list is handed to the preview, so the index tapped
                                    // in the row opens the same picture there.
                                    MallDetailImageCard(
                                        images = previewImages,
                                        onImageClick = { idx ->
                                            navigator.push(ImagePreviewScreen(imageUrls = previewImages, initialIndex = idx))
                                        },
                                        isDarkTheme = isDarkTheme
                                    )
                                }
                            }
                            item {
                                MallDetailPriceRow(price = p.price, isDarkTheme = isDarkTheme)
                            }
                            item {
                                // A null or blank subtitle is replaced by the fixed platform text,
                                // so the subtitle line is always shown.
                                val sub = p.subtitle?.takeIf { it.isNotBlank() } ?: "平台自营 · 产地直发"
                                MallDetailTitleSection(title = p.title, subtitle = sub, isDarkTheme = isDarkTheme)
                            }
                            // The description section is added only for non-blank text.
                            val desc = p.description?.takeIf { it.isNotBlank() }
                            if (desc != null) {
                                item {
                                    MallDetailDescriptionSection(description = desc, isDarkTheme = isDarkTheme)
                                }
                            }
                            item {
                                MallDetailSpecCard(product = p, isDarkTheme = isDarkTheme)
                            }
                        }

                        // Buying needs both stock and a positive quantity. With stock 0 the clamp
                        // above sets the quantity to 0, so both checks fail together.
                        val canAct = p.stock > 0 && quantity.intValue > 0
                        val stockZero = p.stock <= 0
                        // The checkout push reads quantity.intValue when the button is tapped, so
                        // it sends the value shown at that moment.
                        MallDetailBottomBar(
                            lineTotal = lineTotal,
                            quantity = quantity.intValue,
                            maxBuy = maxBuy,
                            onQuantityChange = { quantity.intValue = it },
                            canAct = canAct,
                            stockZero = stockZero,
                            onBuy = { navigator.push(MallCheckoutScreen(productId, quantity.intValue)) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * The product's pictures for the detail card and the full-screen preview: the cover first, then
 * the gallery, without blanks or repeats.
 */
internal fun mallProductPreviewImages(product: MallProduct): List<String> =
    (listOf(product.coverImage) + product.imageUrls).filter { it.isNotBlank() }.distinct()

/**
 * Surface of the fixed top bar. It reads the theme itself instead of taking a flag like the other
 * sections.
 */
@Composable
private fun MallDetailStickyNavBar(onBack: () -> Unit, statusBarHeight: Dp) {
    val isDark = LocalThemeManager.current.isDarkTheme()
    Surface(color = if (isDark) AppColors.Brand.mallNavBarBgDark else AppColors.Brand.mallNavBarBgLight) {
        Column {
            // Padding comes before the height, so the status-bar inset sits above a 52dp content
            // row. For example, a 24dp inset gives a 76dp bar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = statusBarHeight)
                    .height(52.dp)
                    .padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) {
                    DrawableIcons.ArrowBack(size = 24.dp, tint = if (isDark) AppColors.Brand.textOffWhite else AppColors.Brand.mallTitleLight)
                }
                Text(
                    text = "商品详情",
                    color = if (isDark) AppColors.Brand.textOffWhite else AppColors.Brand.mallTitleLight,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // The divider sits below the row inside the same Surface, so it marks where the bar
            // ends and the list begins.
            HorizontalDivider(color = if (isDark) AppColors.Brand.mallNavBorderDark else AppColors.Brand.mallNavBorderLight)
        }
    }
}

/** A swipeable row of the product's pictures, one per width; a tap opens the preview at that picture. */
@Composable
private fun MallDetailImageCard(images: List<String>, onImageClick: (Int) -> Unit, isDarkTheme: Boolean) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isDarkTheme) AppColors.Brand.darkSurfaceCard else AppColors.Brand.lightSurface
        )
    ) {
        // Each item fills the parent's width, so the row pages through one square picture at a
        // time.
        LazyRow(modifier = Modifier.fillMaxWidth()) {
            // URLs serve as item keys. The list comes from mallProductPreviewImages, which removes
            // repeats, so the keys are unique, as the lazy list needs.
            itemsIndexed(images, key = { _, url -> url }) { index, url ->
                KamelImage(
                    resource = asyncPainterResource(getImageUrl(url, 750, 750)),
                    contentDescription = null,
                    modifier = Modifier
                        .fillParentMaxWidth()
                        .aspectRatio(1f)
                        .clickable(onClick = MallDetailImageClick(onImageClick, index)),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

@Composable
private fun MallDetailPriceRow(price: Double, isDarkTheme: Boolean) {
    val priceColor = if (isDarkTheme) AppColors.Brand.salePriceRedDark else AppColors.Brand.salePriceRedLight
    // Bottom alignment sets the small currency sign against the foot of the large number, and its
    // extra 3dp bottom padding lifts it slightly.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        Text("¥", color = priceColor, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 3.dp))
        Text(formatMallPrice(price), color = priceColor, fontSize = 28.sp, fontWeight = FontWeight.Black, fontFamily = FontFamily.Monospace)
    }
}

@Composable
private fun MallDetailTitleSection(title: String, subtitle: String, isDarkTheme: Boolean) {
    // The title and subtitle share a column with a 6dp gap. Their colours switch together with the
    // theme flag.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
        Text(
            text = title,
            color = if (isDarkTheme) AppColors.Brand.textOffWhite else AppColors.Brand.mallTitleLight,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = subtitle,
            color = if (isDarkTheme) AppColors.Brand.mallBodyDark else AppColors.Brand.mallBodyLight,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun MallDetailDescriptionSection(description: String, isDarkTheme: Boolean) {
    // A fixed 22sp line height keeps long descriptions evenly spaced.
    Text(
        text = description,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        color = if (isDarkTheme) AppColors.Brand.mallBodyDark else AppColors.Brand.mallBodyLight,
        style = MaterialTheme.typography.bodyMedium,
        lineHeight = 22.sp
    )
}

/** 规格：分类、产地、库存、销量与运费。 */
@Composable
private fun MallDetailSpecCard(product: MallProduct, isDarkTheme: Boolean) {
    val labelColor = if (isDarkTheme) AppColors.Brand.mallBodyDark else AppColors.Brand.mallBodyLight
    val valueColor = if (isDarkTheme) AppColors.Brand.mallSpecValueDark else AppColors.Brand.mallSpecValueLight
    // listOfNotNull drops only the category row when categoryName is null. The other four rows are
    // always present, so the card shows four or five rows.
    val specs = listOfNotNull(
        product.categoryName?.let { "分类" to it },
        "产地" to (product.regionName ?: "源产地直发"),
        "库存" to "${product.stock}",
        "已售" to "${product.salesCount}",
        "运费" to formatMallFreightLabel(product.freight).removePrefix("运费 ")
    )
    // Clip and background come before the border, and the inner 16dp padding comes after it, so
    // the fill and the outline share the same rounded corners and the text sits inside the border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(if (isDarkTheme) AppColors.Brand.darkSurfaceCard else AppColors.Brand.mallSpecBgLight)
            .border(
                1.dp,
                if (isDarkTheme) AppColors.Brand.mallSpecBorderDark else AppColors.Brand.mallSpecBorderLight,
                RoundedCornerShape(12.dp)
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Each pair becomes one row with the label at the start and the value pushed to the end by
        // SpaceBetween.
        specs.forEach { (label, value) ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(label, color = labelColor, style = MaterialTheme.typography.bodyMedium)
                Text(value, color = valueColor, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
            }
        }
    }
}

/**
 * Quantity stepper (1..maxBuy), the line total and the buy button; the button reads 已售罄 when
 * nothing is in stock.
 */
@Composable
private fun MallDetailBottomBar(
    lineTotal: Double,
    quantity: Int,
    maxBuy: Int,
    onQuantityChange: (Int) -> Unit,
    canAct: Boolean,
    stockZero: Boolean,
    onBuy: () -> Unit
) {
    val isDark = LocalThemeManager.current.isDarkTheme()
    Surface(
        color = if (isDark) AppColors.Brand.mallBottomBarBgDark else AppColors.Brand.mallBottomBarBgLight,
        border = if (isDark) BorderStroke(1.dp, AppColors.Brand.mallBottomBarBorderDark) else null,
        shadowElevation = 8.dp
    ) {
        // navigationBarsPadding keeps the controls above the system navigation bar.
        Row(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (isDark) AppColors.Brand.mallCounterBgDark else AppColors.Brand.mallCounterBgLight),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Disabled at 1, so the stepper can never take the quantity below 1. A quantity of
                // 0 only comes from the stock clamp.
                TextButton(onClick = { onQuantityChange(quantity - 1) }, enabled = quantity > 1) { Text("−") }
                Text("$quantity", modifier = Modifier.padding(horizontal = 4.dp), fontWeight = FontWeight.Bold)
                // Disabled once the quantity reaches maxBuy. When maxBuy is 0 and the quantity is
                // 0, both steppers are disabled.
                TextButton(onClick = { onQuantityChange(quantity + 1) }, enabled = quantity < maxBuy) { Text("+") }
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the total column take the free width and pushes the buy button to
            // the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text("合计", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(
                    "¥${formatMallPrice(lineTotal)}",
                    color = if (isDark) AppColors.Brand.salePriceRedDark else AppColors.Brand.salePriceRedLight,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // Enabled only when canAct is true, so the checkout push cannot fire with zero stock
            // or a zero quantity.
            Button(onClick = onBuy, enabled = canAct) {
                // The label depends on stock alone, so an item that is out of stock reads 已售罄
                // whatever quantity is selected.
                Text(if (stockZero) "已售罄" else "立即购买")
            }
        }
    }
}
