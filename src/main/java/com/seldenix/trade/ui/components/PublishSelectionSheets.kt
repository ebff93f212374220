/*
 * Provides bottom-sheet pickers for publishing an item: category, unit, shelf life and region.
 * Each public sheet keeps a pending choice in remembered state, starting from its selected
 * argument, and loads its options from Repository where needed. The title row's button hands the
 * pending choice to onConfirm, while dismissing drops it. All of them share PublishSelectionSheet
 * for the title row and the drag handling, and each list is capped or fixed at 420 dp so it
 * scrolls inside the sheet.
 */
package com.seldenix.trade.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.seldenix.trade.data.model.Category
import com.seldenix.trade.data.model.ItemUnit
import com.seldenix.trade.data.model.Region
import com.seldenix.trade.data.repository.Repository

/** The shelf lives, in days, that an item can be published with. */
val shelfLifeOptions = listOf(7, 15, 30, 60, 90, 180, 365)

/**
 * A bottom sheet with a title, a "确定" that reports the choice, and the choices below. Drags on
 * the choices are swallowed, so scrolling them does not pull the sheet down.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PublishSelectionSheet(
    title: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                // Tapping this only calls onConfirm with the pending value; nothing here hides the
                // sheet, so the caller decides whether to remove it.
                TextButton(onClick = onConfirm) { Text("确定") }
            }
            // The pointerInput key is Unit, so the handler is set up once and is not restarted
            // when the content recomposes.
            Column(modifier = Modifier.pointerInput(Unit, UnitSelectionDragHandler), content = content)
        }
    }
}

@Composable
fun CategorySelectionSheet(selected: Category?, onConfirm: (Category?) -> Unit, onDismiss: () -> Unit) {
    // Starts empty and stays empty if the load fails, since only success writes it, so the sheet
    // then shows no rows.
    val categories = remember { mutableStateOf<List<Category>>(emptyList()) }
    // Keyed on Unit, the load runs once each time the sheet enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { Repository.getCategories().onSuccess { categories.value = it } }
    // Remembered without a key, so a new selected argument while the sheet is open does not
    // replace a choice in progress.
    val selectedCategory = remember { mutableStateOf(selected) }
    PublishSelectionSheet("选择分类", onDismiss, { onConfirm(selectedCategory.value) }) {
        // Read once into a local so the key lambda and the item content index the same list.
        val items = categories.value
        LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
            // Lazy list keys must be unique, so category ids are expected to be distinct within
            // the loaded list.
            items(items.size, key = { items[it].id }, itemContent = CategoryItem(items, selectedCategory))
        }
    }
}

@Composable
fun UnitSelectionSheet(selected: ItemUnit?, onConfirm: (ItemUnit?) -> Unit, onDismiss: () -> Unit) {
    val units = remember { mutableStateOf<List<ItemUnit>>(emptyList()) }
    LaunchedEffect(Unit) { Repository.getUnits().onSuccess { units.value = it } }
    val selectedUnit = remember { mutableStateOf(selected) }
    PublishSelectionSheet("选择单位", onDismiss, { onConfirm(selectedUnit.value) }) {
        val items = units.value
        // Built once per content pass, then invoked for each index with the lazy item scope as
        // receiver.
        val content = UnitItemContent(items, selectedUnit)
        LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
            items(items.size, key = { items[it].id }) { index -> content(this, index) }
        }
    }
}

@Composable
fun ShelfLifeSelectionSheet(selected: Int?, onConfirm: (Int?) -> Unit, onDismiss: () -> Unit) {
    val selectedShelfLife = remember { mutableStateOf(selected) }
    PublishSelectionSheet("选择保质期", onDismiss, { onConfirm(selectedShelfLife.value) }) {
        LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
            // Rows carry no key, so they are identified by position in the fixed shelfLifeOptions
            // list.
            items(shelfLifeOptions.size) { index -> ShelfLifeItemContent(index, shelfLifeOptions, selectedShelfLife) }
        }
    }
}

/** Provinces on the left; the cities of the chosen province on the right. A city is the choice. */
@Composable
fun RegionSelectionSheet(selected: Region?, onConfirm: (Region?) -> Unit, onDismiss: () -> Unit) {
    val provinces = remember { mutableStateOf<List<Region>>(emptyList()) }
    val province = remember { mutableStateOf<Region?>(null) }
    val cities = remember { mutableStateOf<List<Region>>(emptyList()) }
    val selectedCity = remember { mutableStateOf(selected) }
    LaunchedEffect(Unit) {
        Repository.getProvinces().onSuccess { list ->
            provinces.value = list
            // Opens on the province of the incoming city: if selected has parentId 5 and the
            // provinces have ids 3 and 5, province 5 is chosen. With no selection or no match, the
            // first province is used, and an empty list leaves it null.
            province.value = list.firstOrNull { it.id == selected?.parentId } ?: list.firstOrNull()
        }
    }
    // Keyed on the province, so choosing another one cancels any unfinished city load and starts a
    // new one.
    LaunchedEffect(province.value) {
        // With no province, for example when no provinces loaded, no city request is made.
        val id = province.value?.id ?: return@LaunchedEffect
        Repository.getCities(id).onSuccess { cities.value = it }
    }
    PublishSelectionSheet("选择地区", onDismiss, { onConfirm(selectedCity.value) }) {
        // A fixed height gives both columns the same bounds, and the two equal weights split the
        // width evenly.
        Row(modifier = Modifier.height(420.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val left = provinces.value
            // Tapping a province writes province, which restarts the city load above; the pending
            // city is not cleared by this.
            val provinceItem = TwoColumnRegionItem(left, province.value) { province.value = it }
            LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                items(left.size, key = { left[it].id }) { index -> provinceItem(this, index) }
            }
            val right = cities.value
            // Only a city becomes the pending choice, so after switching provinces without tapping
            // a city, confirming returns the city chosen earlier.
            val cityItem = CitySelectionItemContent(right, selectedCity.value) { selectedCity.value = it }
            LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                items(right.size, key = { right[it].id }) { index -> cityItem(this, index) }
            }
        }
    }
}
