/*
 * Shows a checkout page for one mall product at a fixed quantity, where the user reviews the item,
 * chooses a delivery address, adds a remark, picks a payment method and submits the order. Content
 * keeps all page state in remembered Compose state and passes getter and setter lambdas into the
 * helper methods, so those methods can read and write that state without holding it. On entry, and
 * again whenever login state changes, the product and the address list are loaded. The address
 * list is also reloaded every time the address sheet opens. The pay button checks three things in
 * order: login, then address, then the payment sheet, whose choice ends in submitOrder.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.MallProduct
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.MallPriceDisplay
import com.seldenix.trade.ui.components.MallSectionCard
import com.seldenix.trade.ui.components.PaymentMethodSelectionSheet
import com.seldenix.trade.ui.components.formatMallPrice
import com.seldenix.trade.ui.components.mallStrikethroughPrice
import com.seldenix.trade.ui.components.resolvedFreightAmount
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * A checkout screen for productId bought in quantity units. quantity is not checked here, so
 * totals are price times whatever value was passed.
 */
class MallCheckoutScreen(
    private val productId: Long,
    val quantity: Int = 1
) : Screen {
    /**
     * The key includes both productId and quantity, so checkouts of the same product in different
     * quantities count as separate screens to the navigator.
     */
    override val key: String = "mall_checkout_${productId}_$quantity"

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // A null product means it is still loading or the fetch failed. The body tells these apart
        // through isLoading.
        var product by remember { mutableStateOf<MallProduct?>(null) }
        var addresses by remember { mutableStateOf<List<Address>>(emptyList()) }
        // selectedAddress is the address that has been confirmed and is shown on the page.
        // selectedAddressId is only the highlighted row inside the address sheet, and it can
        // differ from selectedAddress until the user confirms.
        var selectedAddress by remember { mutableStateOf<Address?>(null) }
        var selectedAddressId by remember { mutableStateOf<Long?>(null) }
        var showAddressSheet by remember { mutableStateOf(false) }
        var isLoadingAddresses by remember { mutableStateOf(false) }
        var remark by remember { mutableStateOf("") }
        var showPaymentSheet by remember { mutableStateOf(false) }
        var isLoading by remember { mutableStateOf(true) }
        var isSubmitting by remember { mutableStateOf(false) }
        var errorMessage by remember { mutableStateOf<String?>(null) }
        val scope = rememberCoroutineScope()
        // Collected as state so the effect below restarts when the user logs in or out, for
        // example after returning from LoginScreen.
        val isLoggedIn by TokenManager.isLoggedIn.collectAsState()

        // Keyed on login state as well as productId, so logging in re-fetches the addresses that
        // were skipped while logged out. Each rerun also puts the whole body back behind the
        // spinner.
        LaunchedEffect(productId, isLoggedIn) {
            isLoading = true
            // On failure, or when response.success is false, product keeps its previous value. On
            // the first run that value is null, and the body shows the load-failure text.
            ApiService.getMallProductDetail(productId)
                .onSuccess { response ->
                    if (response.success) {
                        product = response.data
                    }
                }
            // Addresses are loaded only after the product request finishes, so isLoading stays
            // true until both are done. When logged out, loadAddresses returns at once.
            loadAddresses(
                isLoggedIn = isLoggedIn,
                isLoadingAddresses = { isLoadingAddresses = it },
                addresses = { addresses = it },
                currentSelectedAddressId = { selectedAddressId },
                selectedAddressId = { selectedAddressId = it },
                selectedAddress = { selectedAddress = it }
            )
            isLoading = false
        }

        // Reloads addresses each time the sheet opens, so the list is fresh. The reload can also
        // replace selectedAddress, not only the highlight. Closing the sheet changes the key and
        // cancels the previous run.
        LaunchedEffect(showAddressSheet) {
            if (showAddressSheet) {
                loadAddresses(
                    isLoggedIn = isLoggedIn,
                    isLoadingAddresses = { isLoadingAddresses = it },
                    addresses = { addresses = it },
                    currentSelectedAddressId = { selectedAddressId },
                    selectedAddressId = { selectedAddressId = it },
                    selectedAddress = { selectedAddress = it }
                )
            }
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text("确认订单")
                    },
                    navigationIcon = {
                        IconButton(onClick = { navigator.pop() }) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "返回"
                            )
                        }
                    }
                )
            },
            bottomBar = {
                product?.let { item ->
                    Surface(
                        color = MaterialTheme.colorScheme.surface,
                        shadowElevation = 8.dp
                    ) {
                        // The bottom bar appears only once a product exists, so the total and the
                        // pay button are hidden while loading or after a failed load.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Computes the same grand total as the body's summary card. For
                            // example, price 39.9, quantity 2 and freight 6 give 79.8 plus 6,
                            // which is 85.8.
                            val freight = item.freight.resolvedFreightAmount()
                            val subtotal = item.price * quantity
                            val total = subtotal + freight
                            Text(
                                text = "合计 ¥${formatMallPrice(total)}",
                                modifier = Modifier.weight(1f),
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            // The branches run in priority order. A logged-out user goes to login
                            // first. A user with no confirmed address gets the address sheet. Only
                            // a user with both reaches the payment sheet.
                            Button(
                                onClick = {
                                    when {
                                        !isLoggedIn -> navigator.push(LoginScreen())
                                        selectedAddress == null -> {
                                            openAddressSheet(
                                                navigator = navigator,
                                                isLoggedIn = isLoggedIn,
                                                selectedAddress = selectedAddress,
                                                selectedAddressId = { selectedAddressId = it },
                                                showAddressSheet = { showAddressSheet = it }
                                            )
                                        }
                                        else -> showPaymentSheet = true
                                    }
                                },
                                enabled = !isSubmitting
                            ) {
                                // The button is disabled and relabelled while an order is being
                                // submitted, which blocks repeat taps from the bar.
                                Text(if (isSubmitting) "提交中..." else "去支付")
                            }
                        }
                    }
                }
            }
        ) { padding ->
            when {
                // isLoading comes first so that a reload after login shows the spinner instead of
                // stale content.
                isLoading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
                product == null -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("商品加载失败")
                    }
                }
                else -> {
                    // The earlier branch has already ruled out null here, and the local val stops
                    // product from being read again as state below.
                    val item = product!!
                    val freight = item.freight.resolvedFreightAmount()
                    val itemTotal = item.price * quantity
                    // Here subtotal already includes freight and equals the bottom bar's total.
                    // The bottom bar uses subtotal only for the item amount.
                    val subtotal = itemTotal + freight
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(padding)
                            .verticalScroll(rememberScrollState())
                            .padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        MallSectionCard {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The image URL is built from coverImage by getImageUrl. The image
                                // is cropped to a 60 dp rounded square.
                                val imageUrl = getImageUrl(item.coverImage, 180, 180)
                                KamelImage(
                                    resource = asyncPainterResource(imageUrl),
                                    contentDescription = item.title,
                                    modifier = Modifier
                                        .size(60.dp)
                                        .clip(RoundedCornerShape(12.dp)),
                                    contentScale = ContentScale.Crop
                                )
                                Spacer(modifier = Modifier.width(12.dp))
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        text = item.title,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                    Spacer(modifier = Modifier.height(6.dp))
                                    // The struck-through price is worked out by
                                    // mallStrikethroughPrice from both originalPrice and price.
                                    MallPriceDisplay(
                                        salePrice = item.price,
                                        originalPrice = mallStrikethroughPrice(item.originalPrice, item.price),
                                        saleStyle = MaterialTheme.typography.bodyLarge
                                    )
                                    Spacer(modifier = Modifier.height(4.dp))
                                    Text(
                                        text = "× $quantity",
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }
                        }

                        // The whole address card is clickable and routes through openAddressSheet,
                        // so a logged-out tap goes to login instead of opening the sheet.
                        MallSectionCard(
                            onClick = {
                                openAddressSheet(
                                    navigator = navigator,
                                    isLoggedIn = isLoggedIn,
                                    selectedAddress = selectedAddress,
                                    selectedAddressId = { selectedAddressId = it },
                                    showAddressSheet = { showAddressSheet = it }
                                )
                            }
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "收货地址",
                                    fontWeight = FontWeight.SemiBold
                                )
                                Text(
                                    text = "切换",
                                    color = MaterialTheme.colorScheme.primary,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                            Spacer(modifier = Modifier.height(8.dp))
                            if (selectedAddress == null) {
                                Text(
                                    text = "请选择收货地址",
                                    color = MaterialTheme.colorScheme.primary
                                )
                            } else {
                                // selectedAddress is read into a local so the non-null check
                                // carries through to the field reads below.
                                val addr = selectedAddress!!
                                Text("${addr.contactName}  ${addr.contactPhone}")
                                // The address parts are joined with no separators. A null
                                // districtName drops out as an empty string.
                                Text(
                                    text = "${addr.provinceName}${addr.cityName}${addr.districtName.orEmpty()}${addr.detailAddress}",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }

                        // remark is kept only in local state and is read at the moment a payment
                        // button is tapped.
                        OutlinedTextField(
                            value = remark,
                            onValueChange = { remark = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("备注") },
                            minLines = 2
                        )

                        MallSectionCard {
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Text("商品金额")
                                    Text("¥${formatMallPrice(itemTotal)}")
                                }
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Text("运费")
                                    // Any freight of zero or below shows the free-shipping label
                                    // instead of an amount.
                                    Text(
                                        text = if (freight <= 0.0) {
                                            "包邮"
                                        } else {
                                            "¥${formatMallPrice(freight)}"
                                        }
                                    )
                                }
                                HorizontalDivider()
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Text(
                                        text = "实付",
                                        fontWeight = FontWeight.Bold
                                    )
                                    Text(
                                        text = "¥${formatMallPrice(subtotal)}",
                                        color = MaterialTheme.colorScheme.primary,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }

                        // Errors appear at the end of the loaded body, so they are not visible
                        // while loading or after a failed product load.
                        errorMessage?.let { message ->
                            Text(
                                text = message,
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    }
                }
            }
        }

        // The payment sheet is drawn after the Scaffold, so it sits above the page.
        if (showPaymentSheet) {
            PaymentMethodSelectionSheet(
                onDismiss = {
                    if (!isSubmitting) {
                        showPaymentSheet = false
                    }
                },
                onWechatPay = {
                    if (!isSubmitting) submitOrder(
                        selectedAddress = selectedAddress,
                        product = product,
                        quantity = quantity,
                        isSubmitting = { isSubmitting = it },
                        errorMessage = { errorMessage = it },
                        navigator = navigator,
                        scope = scope,
                        setShowPaymentSheet = { showPaymentSheet = it },
                        remark = remark,
                        payMethod = "WECHAT"
                    )
                },
                onAlipay = {
                    if (!isSubmitting) submitOrder(
                        selectedAddress = selectedAddress,
                        product = product,
                        quantity = quantity,
                        isSubmitting = { isSubmitting = it },
                        errorMessage = { errorMessage = it },
                        navigator = navigator,
                        scope = scope,
                        setShowPaymentSheet = { showPaymentSheet = it },
                        remark = remark,
                        payMethod = "ALIPAY"
                    )
                }
            )
        }

        if (showAddressSheet) {
            // The sheet shows whatever the most recent loadAddresses call stored, with
            // isLoadingAddresses driving its loading state.
            ReceiveAddressSheet(
                addresses = addresses,
                isLoading = isLoadingAddresses,
                selectedId = selectedAddressId,
                onDismiss = { showAddressSheet = false },
                onManageAddresses = {
                    showAddressSheet = false
                    navigator.push(AddressScreen())
                },
                onAddressClick = { id: Long -> selectedAddressId = id },
                onConfirm = {
                    val address = addresses.firstOrNull { it.id == selectedAddressId }
                    if (address != null) {
                        // Committing here updates the address card and lets the pay button move on
                        // to the payment sheet.
                        selectedAddress = address
                        showAddressSheet = false
                    } else {
                        // When the highlighted id is null or not in the list, the sheet stays open
                        // and the message is set in the page body behind it.
                        errorMessage = "请选择收货地址"
                    }
                },
                title = "选择收货地址"
            )
        }
    }

    /**
     * Loads addresses and works out the selection. The current id is read through
     * currentSelectedAddressId when the response arrives, not when the call starts, so a highlight
     * changed meanwhile is taken into account.
     */
    internal suspend fun loadAddresses(
        isLoggedIn: Boolean,
        isLoadingAddresses: (Boolean) -> Unit,
        addresses: (List<Address>) -> Unit,
        currentSelectedAddressId: () -> Long?,
        selectedAddressId: (Long?) -> Unit,
        selectedAddress: (Address?) -> Unit
    ) {
        // When logged out, nothing changes, and the loading flag is not set either.
        if (!isLoggedIn) return
        isLoadingAddresses(true)
        // On failure, when success is false, or when data is null, the list and the selection keep
        // their old values. The loading flag is still cleared at the end.
        ApiService.getAddressList()
            .onSuccess { response ->
                if (response.success) {
                    response.data?.let { data ->
                        addresses(data.addresses)
                        // Keep the current selection if it still exists, else the default, else the first one
                        val targetId = currentSelectedAddressId()
                        // For example, if the kept id 7 was deleted and the list is [3 marked
                        // default, 5], then 3 is chosen. With no default, the first entry is
                        // chosen. An empty list clears the selection to null.
                        val selected = targetId?.let { id ->
                            data.addresses.find { it.id == id }
                        } ?: data.addresses.find { it.isDefault } ?: data.addresses.firstOrNull()
                        // The confirmed address and the highlight are both set to the same result,
                        // so after a load they agree.
                        selectedAddress(selected)
                        selectedAddressId(selected?.id)
                    }
                }
            }
        isLoadingAddresses(false)
    }

    /**
     * Opens the sheet only for a logged-in user. Otherwise it pushes LoginScreen.
     */
    private fun openAddressSheet(
        navigator: Navigator,
        isLoggedIn: Boolean,
        selectedAddress: Address?,
        selectedAddressId: (Long?) -> Unit,
        showAddressSheet: (Boolean) -> Unit
    ) {
        if (!isLoggedIn) {
            navigator.push(LoginScreen())
            return
        }
        // Resets the highlight to the confirmed address, so picks left unconfirmed in an earlier
        // session do not carry over.
        selectedAddressId(selectedAddress?.id)
        showAddressSheet(true)
    }

    /**
     * All inputs are values read at tap time, and the state is written back only through the
     * callbacks that are passed in.
     */
    private fun submitOrder(
        selectedAddress: Address?,
        product: MallProduct?,
        quantity: Int,
        isSubmitting: (Boolean) -> Unit,
        errorMessage: (String?) -> Unit,
        navigator: Navigator,
        scope: CoroutineScope,
        setShowPaymentSheet: (Boolean) -> Unit,
        remark: String,
        payMethod: String
    ) {
        // Returns silently if either value is null. The pay button only opens the payment sheet
        // once an address is confirmed, and the bar only exists when a product is loaded.
        if (selectedAddress == null || product == null) return
        // Runs in the screen's composition scope, so the request is cancelled if the screen leaves
        // composition. Started undispatched, so isSubmitting is set before a second tap is handled.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Hands off to submitOrderRequest with the same callbacks, so that call is what sets
            // isSubmitting and errorMessage and closes the payment sheet.
            submitOrderRequest(
                selectedAddress = selectedAddress,
                product = product,
                quantity = quantity,
                payMethod = payMethod,
                isSubmitting = isSubmitting,
                errorMessage = errorMessage,
                navigator = navigator,
                setShowPaymentSheet = setShowPaymentSheet,
                remark = remark
            )
        }
    }
}
