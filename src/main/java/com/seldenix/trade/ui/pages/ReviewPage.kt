/*
 * Builds a review form for an exchange: four star rows, tag chips, an anonymity switch and a
 * submit button, all backed by state remembered in this composable. The submit button launches
 * submitReview in the composition's scope and passes the MutableState objects themselves, so it
 * reads the values current at submission and can toggle isSubmitting, which disables the button.
 * The overall rating starts at 5 while the three detail ratings start at 0, meaning no stars are
 * filled.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.seldenix.trade.ui.utils.DrawableIcons
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.launch

/**
 * Chips are matched by their text against selectedTags, so each tag string here must be distinct.
 */
private val reviewTags = listOf("物品与描述一致", "包装完好", "发货及时", "沟通顺畅", "诚信交换")

/**
 * 评价一笔收到的交换：总评分与三项分项评分、标签、匿名
 */
@OptIn(ExperimentalMaterial3Api::class, androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
fun ReviewPage(
    reviewerId: Int,
    revieweeId: Int,
    itemId: Int,
    logisticsId: Int,
    itemTitle: String,
    itemImage: String
) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    val isSubmitting = remember { mutableStateOf(false) }
    // Starting at 5 makes the overall rating already valid, so the submit button is enabled as
    // soon as the page opens.
    val overallRating = remember { mutableStateOf(5) }
    // A detail rating of 0 shows no filled stars; a RatingRow can only set 1 to 5, so once tapped
    // it cannot go back to 0.
    val descriptionRating = remember { mutableStateOf(0) }
    val shippingRating = remember { mutableStateOf(0) }
    val packagingRating = remember { mutableStateOf(0) }
    // The set is replaced rather than mutated on each toggle, because only a new value assigned to
    // the state triggers recomposition.
    val selectedTags = remember { mutableStateOf<Set<String>>(emptySet()) }
    val isAnonymous = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("评价交易") },
                navigationIcon = { IconButton(onClick = { navigator.pop() }, content = arrowBackIcon) }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The tinted 56 dp box serves as the image area and stays empty when itemImage is
                // blank, so the title keeps the same position either way.
                Box(Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)).background(MaterialTheme.colorScheme.surfaceVariant)) {
                    if (itemImage.isNotBlank()) {
                        KamelImage(resource = asyncPainterResource(itemImage), contentDescription = itemTitle, contentScale = ContentScale.Crop)
                    }
                }
                Spacer(Modifier.width(12.dp))
                Text(itemTitle, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            }
            RatingRow("总体评价", overallRating)
            RatingRow("描述相符", descriptionRating)
            RatingRow("物流速度", shippingRating)
            RatingRow("包装质量", packagingRating)
            // FlowRow wraps the chips onto further lines when they do not fit in one row.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tapping a chip removes its tag if it is in the set and adds it otherwise, so
                // each tap toggles that tag alone.
                reviewTags.forEach { tag ->
                    FilterChip(
                        selected = tag in selectedTags.value,
                        onClick = {
                            selectedTags.value = if (tag in selectedTags.value) selectedTags.value - tag else selectedTags.value + tag
                        },
                        label = { Text(tag) }
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("匿名评价", modifier = Modifier.weight(1f))
                Switch(checked = isAnonymous.value, onCheckedChange = { isAnonymous.value = it })
            }
            // The button only launches the submission; it stays disabled while isSubmitting is
            // true so a second tap cannot start another one.
            Button(
                onClick = {
                    scope.launch {
                        // States are passed as objects rather than values, so submitReview sees
                        // the latest ratings and tags and can set isSubmitting itself.
                        submitReview(
                            isSubmitting, revieweeId, itemId, logisticsId, descriptionRating, overallRating,
                            shippingRating, packagingRating, selectedTags, isAnonymous, navigator
                        )
                    }
                },
                enabled = !isSubmitting.value && overallRating.value > 0,
                modifier = Modifier.fillMaxWidth()
            ) { Text("提交评价") }
        }
    }
}

/**
 * Draws five clickable stars; tapping star n sets the rating to n and fills stars 1 to n, so a
 * rating of 3 fills three stars and leaves two outlined.
 */
@Composable
private fun RatingRow(label: String, rating: MutableState<Int>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.width(80.dp))
        (1..5).forEach { score ->
            Box(modifier = Modifier.clickable { rating.value = score }.padding(4.dp)) {
                DrawableIcons.Star(size = 24.dp, tint = MaterialTheme.colorScheme.primary, filled = score <= rating.value)
            }
        }
    }
}
