/*
 * Shows a blind box: blurred images, its title, place, description, any deposit pledge and the
 * publisher, and lets another user offer one of their own blind boxes in exchange. BoxDetailPage
 * starts the item load through a LaunchedEffect keyed by itemId and shows the body only once the
 * view model's detail carries that id. The exchange runs on ExchangeFlowState: start opens the
 * own-item sheet and loads the user's items, and ExchangeFlowSheets then shows that sheet, the
 * receive-address sheet (ExchangeAddressSheet) and the confirmation dialog in turn. The dialog
 * hands the chosen item to the page, which calls startBlindBoxExchange; errors written to
 * errorMessage appear as a snackbar.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.Address
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.model.ItemDetail
import com.seldenix.trade.ui.components.DepositPledgeLockCard
import com.seldenix.trade.ui.components.ExchangeSelectionSheet
import com.seldenix.trade.ui.theme.getExtendedColors
import com.seldenix.trade.ui.viewmodel.BoxDetailViewModel
import com.seldenix.trade.utils.getImageUrl
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A blind box's page: blurred images, what little it tells, the deposit pledge and the publisher;
 * "立即交换" offers one of the user's own blind boxes for it, to be sent to a chosen address.
 */
class BoxDetailPage(val itemId: Long) : Screen {
    /**
     * Includes itemId, so detail pages for different boxes get different screen keys in the
     * navigator.
     */
    override val key = "box_detail_$itemId"

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // The view model may still hold a detail from another item, which is why the body below
        // checks the id.
        val viewModel = rememberScreenModel { BoxDetailViewModel.getInstance() }
        val detail by viewModel.itemDetail.collectAsState()
        val isLoading by viewModel.isLoading.collectAsState()
        val scope = rememberCoroutineScope()
        val snackbarHostState = remember { SnackbarHostState() }

        // A screen model, so the flow's choices last while AddAddressScreen or another pushed
        // screen is on top.
        val flow = rememberScreenModel { ExchangeFlowState() }
        val errorMessage = remember { mutableStateOf<String?>(null) }

        // Keyed by itemId, so the load starts on entry and restarts only if itemId changes.
        LaunchedEffect(itemId, block = ContentItemLoader(viewModel, this))
        // Keyed by the message, so the same text set twice in a row shows no second snackbar
        // unless the value went back to null in between.
        LaunchedEffect(errorMessage.value) {
            errorMessage.value?.let { snackbarHostState.showSnackbar(it) }
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("盲盒详情") },
                    navigationIcon = { IconButton(onClick = { navigator.pop() }, content = BoxDetailScreenLambdas.backArrowIcon) }
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState, snackbar = BoxDetailScreenLambdas.snackbar) },
            bottomBar = {
                val current = detail
                // One's own box is not offered for exchange.
                if (current != null && current.userId != TokenManager.currentUser.value?.id) {
                    // A guest has no current user, so the button still shows; start then sends the
                    // guest to login.
                    Button(
                        onClick = { flow.start(navigator, scope, viewModel::showExchangeSelectionSheet, requireBlindBox = true) },
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        content = BoxDetailScreenLambdas.exchangeNowLabel
                    )
                }
            }
        ) { padding ->
            val current = detail
            // A detail whose id is not itemId is treated like no detail, so a box left over from
            // an earlier page is never shown; the failure text appears once loading ends without a
            // match.
            if (current == null || current.id != itemId) {
                Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                    if (isLoading) CircularProgressIndicator() else Text("物品加载失败")
                }
            } else {
                BoxDetailBody(current, Modifier.padding(padding))
            }
        }

        val showExchangeSheet by viewModel.showExchangeSheet.collectAsState()
        // Tapping an address stores its id in the flow, and the address sheet's confirm button
        // checks that id.
        val addressItem = ExchangeReceiveAddressItem(flow.addresses.value, this, flow.selectedAddressId.value) { flow.selectedAddressId.value = it.id }
        // isNeedDeposit is true only when requireDeposit is exactly true; a null detail or a null
        // flag gives false.
        ExchangeFlowSheets(
            flow, showExchangeSheet, viewModel::hideExchangeSelectionSheet, detail?.requireDeposit == true, snackbarHostState,
            publishButton = BoxDetailScreenLambdas.publishLabel,
            confirmButton = BoxDetailScreenLambdas.exchangeNowLabel,
            addAddressButton = BoxDetailScreenLambdas.addAddressLabel,
            cancelButton = BoxDetailScreenLambdas.cancelLabel,
            onConfirmExchange = { exchangeItem ->
                scope.launch {
                    // Gets the flow's address id, dialog and sheet flags and the chosen item
                    // holder, with this page's errorMessage, scope and snackbar host.
                    startBlindBoxExchange(
                        exchangeItem, this@BoxDetailPage, flow.selectedAddressId, flow.showConfirmDialog, flow.showAddressSheet,
                        flow.selectedExchangeItem, errorMessage, scope, snackbarHostState
                    )
                }
            }
        ) {
            // Rows are keyed by address id, and addressItem draws the row at each index.
            items(count = flow.addresses.value.size, key = { flow.addresses.value[it].id }) { index -> addressItem(this, index) }
        }
    }

    /**
     * One receive address in the exchange sheet, marked while chosen.
     */
    @Composable
    fun ExchangeAddressSelectionItem(address: Address, isSelected: Boolean, onClick: () -> Unit) {
        // Delegates to AddressSelectionRow with the same arguments.
        AddressSelectionRow(address, isSelected, onClick)
    }
}

@Composable
private fun BoxDetailBody(detail: ItemDetail, modifier: Modifier) {
    val extendedColors = getExtendedColors(MaterialTheme.colorScheme)
    LazyColumn(modifier = modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
        // The image row item is left out entirely when the box has no image URLs.
        if (detail.imageUrls.isNotEmpty()) {
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Indices run from 0 until the list size, which keeps the tile's own lookup in
                    // range.
                    items(count = detail.imageUrls.size) { index -> BlurredBoxImageTile(index, detail.imageUrls, extendedColors) }
                }
                Spacer(Modifier.height(16.dp))
            }
        }
        item {
            Text(detail.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            // A corner size of 50 percent rounds the ends fully, giving a pill.
            Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.tertiaryContainer) {
                Text("神秘盲盒", modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp), style = MaterialTheme.typography.labelMedium)
            }
            Spacer(Modifier.height(8.dp))
            Text("${detail.provinceName.orEmpty()} ${detail.cityName.orEmpty()}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // A null or blank description leaves out both the text and its spacer.
            if (!detail.description.isNullOrBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(detail.description.orEmpty(), style = MaterialTheme.typography.bodyMedium)
            }
            // A null depositAmount is shown as an empty string.
            if (detail.requireDeposit == true) {
                Spacer(Modifier.height(16.dp))
                DepositPledgeLockCard(depositAmount = detail.depositAmount.orEmpty())
            }
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(48.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer),
                    contentAlignment = Alignment.Center
                ) {
                    // A missing avatar URL is passed on as an empty string; the shared failure
                    // lambda covers an image that does not load.
                    KamelImage(
                        resource = asyncPainterResource(data = getImageUrl(detail.publisherAvatarUrl.orEmpty(), 96, 96)),
                        contentDescription = "发布者头像",
                        modifier = Modifier.fillMaxSize(),
                        onLoading = BoxDetailScreenLambdas.avatarLoading,
                        onFailure = BoxDetailScreenLambdas.avatarFailure
                    )
                }
                Spacer(Modifier.width(12.dp))
                Text(detail.publisherNickname.orEmpty(), fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
                // The badge appears only when a reputation level is set; its content comes from a
                // shared lambda that does not take the level from here.
                if (detail.publisherReputationLevel != null) {
                    Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.primary) {
                        Column(content = BoxDetailScreenLambdas.reputationBadgeContent)
                    }
                }
            }
        }
        // A trailing spacer item at the end of the list.
        item(content = BoxDetailScreenLambdas.bottomSpacerItem)
    }
}

/**
 * The receive-address sheet of both detail pages: the user's addresses, "添加地址", and the
 * button that goes on to the confirmation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExchangeAddressSheet(
    isLoading: Boolean,
    isEmpty: Boolean,
    onAddAddress: () -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    addAddressButton: @Composable RowScope.() -> Unit,
    confirmButton: @Composable RowScope.() -> Unit,
    addressItems: LazyListScope.() -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss, dragHandle = ItemDetailScreenLambdas.dragHandleLambda) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Text("选择收货地址", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            // Loading is checked before emptiness, so the empty note never shows while addresses
            // are still loading.
            when {
                isLoading -> Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                isEmpty -> Text("暂无收货地址", color = MaterialTheme.colorScheme.onSurfaceVariant)
                else -> LazyColumn(Modifier.fillMaxWidth().heightIn(max = 320.dp), content = addressItems)
            }
            Spacer(Modifier.height(12.dp))
            // Both buttons take equal weight and share the row's width.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = onAddAddress, modifier = Modifier.weight(1f), content = addAddressButton)
                Button(onClick = onConfirm, modifier = Modifier.weight(1f), content = confirmButton)
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Both detail pages' exchange flow: the user's own items to offer and the chosen one, the receive
 * addresses and the chosen one, and whether the address sheet or the confirmation shows. A screen
 * model, so that it lasts while a page opened from the flow (adding an address) is on top.
 */
internal class ExchangeFlowState : ScreenModel {
    val userItems = mutableStateOf<List<Item>>(emptyList())
    val isLoadingUserItems = mutableStateOf(false)
    /**
     * Set from the own-item sheet and read by the confirmation dialog; it can still be null when
     * the flow reaches the dialog.
     */
    val selectedExchangeItem = mutableStateOf<Item?>(null)
    val showAddressSheet = mutableStateOf(false)
    val addresses = mutableStateOf<List<Address>>(emptyList())
    val isLoadingAddresses = mutableStateOf(false)
    val addressError = mutableStateOf<String?>(null)
    /**
     * Null means no address is chosen; the address sheet's confirm then shows a hint instead of
     * the dialog.
     */
    val selectedAddressId = mutableStateOf<Long?>(null)
    /**
     * Shown on top of the address sheet, which stays open behind it.
     */
    val showConfirmDialog = mutableStateOf(false)

    /** "立即交换": a guest goes to login; otherwise the own-item sheet opens and the items load. */
    fun start(navigator: Navigator, scope: CoroutineScope, showExchangeSheet: () -> Unit, requireBlindBox: Boolean) {
        // A guest goes to login, and nothing is opened or loaded.
        if (!TokenManager.isUserLoggedIn()) {
            navigator.push(LoginScreen())
        } else {
            // Set before the sheet opens, so the sheet shows a spinner instead of an old or empty
            // list until the launched load runs.
            isLoadingUserItems.value = true
            showExchangeSheet()
            // Runs in the caller's scope, so the load is cancelled if that composition goes away.
            scope.launch { loadUserItems(userItems, isLoadingUserItems, requireBlindBox) }
        }
    }
}

/**
 * The own-item sheet (with none to offer, publish one), the receive-address sheet (add an
 * address, or pick one and go on), then the confirmation, which hands the chosen item to
 * [onConfirmExchange].
 */
@Composable
internal fun ExchangeFlowSheets(
    flow: ExchangeFlowState,
    showExchangeSheet: Boolean,
    hideExchangeSheet: () -> Unit,
    isNeedDeposit: Boolean,
    snackbarHostState: SnackbarHostState,
    publishButton: @Composable RowScope.() -> Unit,
    confirmButton: @Composable RowScope.() -> Unit,
    addAddressButton: @Composable RowScope.() -> Unit,
    cancelButton: @Composable RowScope.() -> Unit,
    onConfirmExchange: (Item) -> Unit,
    addressItems: LazyListScope.() -> Unit
) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    // Launched in the flow's screenModelScope, so a reload started from AddAddressScreen's
    // onAddressCreated is tied to the flow's lifetime and not to this composition.
    val reloadAddresses: () -> Unit = { flow.screenModelScope.launch { loadAddresses(flow.isLoadingAddresses, flow.addressError, flow.addresses) } }
    // Runs again whenever the address sheet opens or closes, giving the reload and the flag to
    // loadAddressesIfShown.
    LaunchedEffect(flow.showAddressSheet.value) { loadAddressesIfShown(reloadAddresses, flow.showAddressSheet) }
    // Confirming here moves on even when no item is chosen; the final dialog's confirm button then
    // does nothing while selectedExchangeItem is null.
    if (showExchangeSheet) {
        ExchangeSelectionSheet(
            items = flow.userItems.value,
            isLoading = flow.isLoadingUserItems.value,
            isNeedDeposit = isNeedDeposit,
            selectedItem = flow.selectedExchangeItem.value,
            onSelectItem = { flow.selectedExchangeItem.value = it },
            onConfirm = {
                hideExchangeSheet()
                flow.showAddressSheet.value = true
            },
            onPublish = {
                hideExchangeSheet()
                navigator.push(PublishScreen())
            },
            onDismiss = hideExchangeSheet,
            publishButton = publishButton,
            confirmButton = confirmButton
        )
    }
    // Opened by the own-item sheet's confirm; dismissing it clears only this flag and keeps the
    // chosen item and address.
    if (flow.showAddressSheet.value) {
        ExchangeAddressSheet(
            isLoading = flow.isLoadingAddresses.value,
            isEmpty = flow.addresses.value.isEmpty(),
            onAddAddress = { navigator.push(AddAddressScreen(onAddressCreated = reloadAddresses)) },
            onConfirm = {
                if (flow.selectedAddressId.value == null) {
                    // With no address chosen, only a hint shows and the sheet stays open.
                    scope.launch { showSelectAddressHint(snackbarHostState) }
                } else {
                    // The dialog opens while showAddressSheet stays true.
                    flow.showConfirmDialog.value = true
                }
            },
            onDismiss = { flow.showAddressSheet.value = false },
            addAddressButton = addAddressButton,
            confirmButton = confirmButton,
            addressItems = addressItems
        )
    }
    // Confirming does not itself hide the dialog; on the box page, startBlindBoxExchange receives
    // the dialog and sheet flags.
    if (flow.showConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { flow.showConfirmDialog.value = false },
            title = ItemDetailScreenLambdas.exchangeTitleLambda,
            text = ItemDetailScreenLambdas.confirmAddressTextLambda,
            confirmButton = {
                TextButton(onClick = { flow.selectedExchangeItem.value?.let(onConfirmExchange) }) { Text("确认") }
            },
            dismissButton = {
                TextButton(onClick = { flow.showConfirmDialog.value = false }, content = cancelButton)
            }
        )
    }
}
