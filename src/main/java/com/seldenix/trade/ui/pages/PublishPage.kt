/*
 * Builds the publish form: a scrollable column of image picker, text fields, option rows and
 * switches whose values all live on the PublishPageViewModel, with a bottom button that launches
 * publishItem in this composition's coroutine scope. Loading, error and success texts are local
 * MutableState objects handed to publishItem, which writes them while this screen reads them to
 * disable the button, show a spinner and print messages. Each option row only sets a show flag on
 * the view model; the matching selection sheet is drawn after the Scaffold while that flag is true
 * and clears it on confirm or dismiss. The two info sheets use local flags instead.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.ui.components.BlindBoxInfoSheet
import com.seldenix.trade.ui.components.CategorySelectionSheet
import com.seldenix.trade.ui.components.DepositInfoSheet
import com.seldenix.trade.ui.components.ImagePicker
import com.seldenix.trade.ui.components.RegionSelectionSheet
import com.seldenix.trade.ui.components.ShelfLifeSelectionSheet
import com.seldenix.trade.ui.components.UnitSelectionSheet
import com.seldenix.trade.ui.utils.DrawableIcons
import com.seldenix.trade.ui.viewmodel.PublishPageViewModel
import kotlinx.coroutines.launch

/**
 * 发布物品：图片、标题、描述、数量与单位、分类、地区、保质期、交换条件、盲盒与押金
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PublishPage() {
    // remember calls getInstance only on the first composition and reuses that object on every
    // recomposition, so all form fields below read and write the same view model.
    val viewModel = remember { PublishPageViewModel.getInstance() }
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    // These three states are passed into publishItem, which sets them during a publish attempt;
    // the button and the message texts below recompose from them.
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val successMessage = remember { mutableStateOf("") }
    // collectAsState follows TokenManager.currentToken; publishItem reads its value only when it
    // sends the publish request, after the image uploads, not at the moment of the click.
    val currentToken = TokenManager.currentToken.collectAsState()
    // The info sheet flags are plain local state, not view model fields, so they start false each
    // time this page enters composition.
    val showDepositInfo = remember { mutableStateOf(false) }
    val showBlindBoxInfo = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("发布物品") },
                navigationIcon = {
                    IconButton(onClick = { navigator.pop() }) { DrawableIcons.ArrowBack() }
                }
            )
        },
        bottomBar = {
            Button(
                onClick = {
                    scope.launch {
                        // The deposit text is parsed on each click, whether or not a deposit is
                        // required; for example "12.5" gives 12.5, while "" or "abc" gives 0.0.
                        publishItem(
                            viewModel,
                            viewModel.depositAmount.toDoubleOrNull() ?: 0.0,
                            navigator,
                            isLoading,
                            errorMessage,
                            successMessage,
                            currentToken
                        )
                    }
                },
                enabled = !isLoading.value,
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            ) {
                // The spinner replaces the label while isLoading is true; the button is disabled
                // for the same period, so the two always change together.
                if (isLoading.value) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                else Text("发布")
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The images chosen here drive both the uploads in publishItem and its check that
            // every selected image was uploaded.
            ImagePicker(
                selectedImages = viewModel.selectedImages,
                onImagesSelected = UpdateSelectedImagesCallback(viewModel)
            )
            OutlinedTextField(
                value = viewModel.title,
                onValueChange = UpdateTitleCallback(viewModel),
                label = { Text("标题") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = viewModel.description,
                onValueChange = UpdateDescriptionCallback(viewModel),
                label = { Text("描述") },
                minLines = 3,
                modifier = Modifier.fillMaxWidth()
            )
            // The number keyboard only suggests digits and does not filter input; publishItem
            // turns the text into an Int with toIntOrNull, so text that does not parse is sent as
            // 0.
            OutlinedTextField(
                value = viewModel.quantity,
                onValueChange = UpdateQuantityCallback(viewModel),
                label = { Text("数量") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            // The row shows the chosen name or "请选择" when nothing is picked; tapping only sets the
            // show flag, which opens the matching sheet further down.
            PublishOptionRow("单位", viewModel.selectedUnit?.name) { viewModel.updateShowUnitBottomSheet(true) }
            PublishOptionRow("分类", viewModel.selectedCategory?.name) { viewModel.updateShowCategoryBottomSheet(true) }
            PublishOptionRow("地区", viewModel.selectedRegion?.name) { viewModel.updateShowRegionBottomSheet(true) }
            // A chosen shelf life such as 30 is shown as "30天"; null shows the placeholder.
            PublishOptionRow("保质期", viewModel.selectedShelfLife?.let { "${it}天" }) {
                viewModel.updateShowShelfLifeBottomSheet(true)
            }
            OutlinedTextField(
                value = viewModel.exchangeCondition,
                onValueChange = UpdateExchangeConditionFunction(viewModel),
                label = { Text("交换条件") },
                modifier = Modifier.fillMaxWidth()
            )
            // The info icon of each switch row opens its explanation sheet through a local flag,
            // independent of the switch value.
            PublishSwitchRow("盲盒", viewModel.isBlindBox, UpdateBlindBoxFunction(viewModel)) { showBlindBoxInfo.value = true }
            PublishSwitchRow("需要押金", viewModel.requireDeposit, viewModel::updateRequireDeposit) { showDepositInfo.value = true }
            // The amount field is shown only while a deposit is required, but its text stays on
            // the view model when the switch is turned off and is still parsed on publish.
            if (viewModel.requireDeposit) {
                OutlinedTextField(
                    value = viewModel.depositAmount,
                    onValueChange = viewModel::updateDepositAmount,
                    label = { Text("押金金额（元）") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // Both messages are cleared by publishItem at the start of each attempt, so a new
            // attempt removes the previous result.
            if (errorMessage.value.isNotEmpty()) {
                Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
            }
            if (successMessage.value.isNotEmpty()) {
                Text(successMessage.value, color = MaterialTheme.colorScheme.primary)
            }
        }
    }

    // Each selection sheet is drawn outside the Scaffold while its flag is true; confirm stores
    // the picked value and then closes, while dismiss only closes and keeps the earlier choice.
    if (viewModel.showUnitBottomSheet) {
        UnitSelectionSheet(
            selected = viewModel.selectedUnit,
            onConfirm = {
                viewModel.updateSelectedUnit(it)
                viewModel.updateShowUnitBottomSheet(false)
            },
            onDismiss = { viewModel.updateShowUnitBottomSheet(false) }
        )
    }
    if (viewModel.showCategoryBottomSheet) {
        CategorySelectionSheet(
            selected = viewModel.selectedCategory,
            onConfirm = {
                viewModel.updateSelectedCategory(it)
                viewModel.updateShowCategoryBottomSheet(false)
            },
            onDismiss = { viewModel.updateShowCategoryBottomSheet(false) }
        )
    }
    if (viewModel.showRegionBottomSheet) {
        RegionSelectionSheet(
            selected = viewModel.selectedRegion,
            onConfirm = {
                viewModel.updateSelectedRegion(it)
                viewModel.updateShowRegionBottomSheet(false)
            },
            onDismiss = { viewModel.updateShowRegionBottomSheet(false) }
        )
    }
    if (viewModel.showShelfLifeBottomSheet) {
        ShelfLifeSelectionSheet(
            selected = viewModel.selectedShelfLife,
            onConfirm = {
                viewModel.updateSelectedShelfLife(it)
                viewModel.updateShowShelfLifeBottomSheet(false)
            },
            onDismiss = { viewModel.updateShowShelfLifeBottomSheet(false) }
        )
    }
    // These sheets only explain the option; dismissing them resets the local flag and changes
    // nothing on the form.
    if (showDepositInfo.value) DepositInfoSheet(onDismiss = { showDepositInfo.value = false })
    if (showBlindBoxInfo.value) BlindBoxInfoSheet(onDismiss = { showBlindBoxInfo.value = false })
}

/** A form row that shows the chosen value (or "请选择") and opens its sheet. */
@Composable
private fun PublishOptionRow(label: String, value: String?, onClick: () -> Unit) {
    // The column keeps the clickable row and its divider together so every option row ends with a
    // separator.
    Column {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted label takes all free width, pushing the value and chevron to the right
            // edge.
            Text(label, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
            // With no value the placeholder uses the muted colour, so picked and unpicked rows
            // look different.
            Text(
                value ?: "请选择",
                color = if (value == null) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface
            )
            DrawableIcons.ChevronRight(tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        HorizontalDivider()
    }
}

/**
 * Lays out a label, a small info button and a switch aligned to the right end of the row.
 */
@Composable
private fun PublishSwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, onInfo: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = MaterialTheme.typography.bodyLarge)
        IconButton(onClick = onInfo) { DrawableIcons.Info(size = 18.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant) }
        // The weighted inner row takes the remaining width and places the switch at its end,
        // whatever the label length.
        Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.End) {
            // The switch holds no state of its own: checked comes from the caller, so
            // onCheckedChange must update that source or the switch will not move.
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
    }
}
