package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.model.MallProduct
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.theme.AppColors
import com.seldenix.trade.ui.theme.LocalThemeManager

class MallProductDetailScreen(private val productId: Long) : Screen {
    /**
     * The key includes the id, so detail screens for different products stay distinct in the
     * navigator.
     */
    override val key: String = "mall_product_$productId"

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        var product by remember { mutableStateOf<MallProduct?>(null) }
        var isLoading by remember { mutableStateOf(true) }
        var error by remember { mutableStateOf<String?>(null) }
        // This is held above the when, so the selection outlives switches between the loading,
        // error and product branches.
        val quantity = remember { mutableIntStateOf(1) }

        LaunchedEffect(productId) {
            ApiService.getMallProductDetail(productId)
                .onSuccess { resp ->
                    if (resp.success) {
                        product = resp.data
                    } else {
                        error = resp.message
                    }
                }
                .onFailure { error = it.message }
            // This runs after both outcomes. A success with null data sets neither product nor
            // error, and then no branch below shows anything.
            isLoading = false
        }

        val isDarkTheme = LocalThemeManager.current.isDarkTheme()
        val detailBg = if (isDarkTheme) AppColors.Brand.darkBackground else AppColors.Brand.mallPageBgLight

        val statusBarPx = WindowInsets.statusBars.getTop(LocalDensity.current)
        // The inset comes back in pixels, and the nav bar takes dp.
        val statusBarHeight = with(LocalDensity.current) { statusBarPx.toDp() }

        Box(Modifier.fillMaxSize().background(detailBg)) {
            when {
                isLoading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                error != null -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // The same smart-cast limit applies to error, so the fallback only
                        // satisfies the compiler.
                        Text(error ?: "加载失败")
                    }
                }
                product != null -> {
                    // product is a delegated var and cannot be smart-cast, so it is re-read
                    // non-null here.
                    val p = product!!
                    val maxBuy = minOf(5, p.stock)
                    // Keep the selected quantity within the purchasable range
                    LaunchedEffect(p.id, p.stock) {
                        // Clamp down to the cap. For example, stock 3 with 5 selected gives 3, and
                        // stock 0 gives 0. coerceAtLeast(0) stops a negative stock from giving a
                        // negative quantity.
                        if (quantity.intValue > maxBuy) quantity.intValue = maxBuy.coerceAtLeast(0)
                        // Restore 1 when a quantity that was clamped to 0 meets stock that is
                        // available again.
                        if (quantity.intValue < 1 && p.stock > 0) quantity.intValue = 1
                    }
                    // The effect above runs after composition, so for one frame this can use the
                    // unclamped quantity.
                    val lineTotal = p.price * quantity.intValue

                    // Rebuilt only when the product changes.
                    val previewImages = remember(p) { mallProductPreviewImages(p) }

                    Column(Modifier.fillMaxSize()) {
                        MallDetailStickyNavBar(onBack = { navigator.pop() }, statusBarHeight = statusBarHeight)

                        LazyColumn(
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            contentPadding = PaddingValues(top = 10.dp, bottom = 24.dp)
                        ) {
                            if (previewImages.isNotEmpty()) {
                                item {
                                    MallDetailImageCard(
                                        images = previewImages,
                                        onImageClick = { idx ->
                                            navigator.push(ImagePreviewScreen(images = previewImages, initialIndex = idx))
                                        },
                                        isDarkTheme = isDarkTheme
                                    )
                                }
                            }
                            item {
                                MallDetailPriceRow(price = p.price, isDarkTheme = isDarkTheme)
                            }
                            item {
                                val sub = p.subtitle?.takeIf { it.isNotBlank() } ?: "平台自营 · 产地直发"
                                MallDetailTitleSection(title = p.title, subtitle = sub, isDarkTheme = isDarkTheme)
                            }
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

                        // Quantity can be 0 after clamping, so stock alone is not enough to enable
                        // buying.
                        val canAct = p.stock > 0 && quantity.intValue > 0
                        val stockZero = p.stock <= 0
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
