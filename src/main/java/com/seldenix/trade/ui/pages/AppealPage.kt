/*
 * Shows the form for submitting an appeal, or for adding material to one that waits for the user.
 * The form's state lives in an AppealViewModel: initialize seeds it once per logisticsId, the page
 * reads reason, images, error and the submitting flag from its flows, and writes back through its
 * setters. Submitting runs in a fixed order: clear the error, require a reason that is not blank,
 * upload any local images and put their URLs in their place, call submitAppeal, then clear the
 * view model only if no error was set. uploadAppealImages sets the submitting flag around the
 * uploads, and that flag disables the button.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.foundation.background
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
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.components.ImagePicker
import com.seldenix.trade.ui.viewmodel.AppealViewModel
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import kotlinx.coroutines.launch

/**
 * 提交申诉（或补充一条等待用户补充的申诉）：原因与最多 3 张图片
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppealPage(
    logisticsId: Int,
    itemTitle: String,
    itemImage: String,
    appealId: Int,
    isSupplementMode: Boolean,
    existingReason: String,
    existingImages: List<String>
) {
    val navigator = LocalNavigator.currentOrThrow
    val scope = rememberCoroutineScope()
    // Looked up once and kept across recompositions of this page.
    val viewModel = remember { AppealViewModel.getInstance() }
    // Keyed by logisticsId, so initialize runs on first composition and again only when
    // logisticsId changes; recompositions keep what the user typed, and a change to existingReason
    // or existingImages alone does not re-seed.
    remember(logisticsId) { viewModel.initialize(logisticsId, existingReason, existingImages) }
    val appealReason = viewModel.appealReason.collectAsState()
    val selectedImages = viewModel.selectedImages.collectAsState()
    val errorMessage = viewModel.errorMessage.collectAsState()
    // Set to true by uploadAppealImages for the whole upload; it disables the button and switches
    // its label.
    val isSubmitting = viewModel.isSubmitting.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (isSupplementMode) "补充申诉材料" else "提交申诉") },
                navigationIcon = {
                    IconButton(onClick = { navigator.pop() }, content = AppealScreenLambdas.backArrowIcon)
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    // With a blank image string, only the grey 56 dp rounded box is drawn.
                    if (itemImage.isNotBlank()) {
                        KamelImage(resource = asyncPainterResource(itemImage), contentDescription = itemTitle, contentScale = ContentScale.Crop)
                    }
                }
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(itemTitle, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                    // An appealId of 0 counts as no id, so the number line is hidden even in
                    // supplement mode.
                    if (isSupplementMode && appealId != 0) {
                        Text("申诉编号 $appealId", style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
            OutlinedTextField(
                value = appealReason.value,
                onValueChange = { viewModel.setAppealReason(it) },
                placeholder = AppealScreenLambdas.descriptionPlaceholder,
                minLines = 4,
                modifier = Modifier.fillMaxWidth()
            )
            Text("图片凭证（最多3张）", style = MaterialTheme.typography.titleSmall)
            // The picker's limit of 3 matches the label above it.
            ImagePicker(
                selectedImages = selectedImages.value,
                onImagesSelected = { viewModel.setSelectedImages(it) },
                maxImages = 3
            )
            errorMessage.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = {
                    scope.launch {
                        // Cleared first, so the check after submitAppeal sees only an error from
                        // this attempt and not one left from an earlier try.
                        viewModel.setErrorMessage(null)
                        // A reason made only of whitespace counts as missing, and nothing is
                        // uploaded or sent.
                        if (appealReason.value.text.isBlank()) {
                            viewModel.setErrorMessage("请填写申诉原因")
                            return@launch
                        }
                        // On a failed upload the error is already set, so the launch stops without
                        // submitting.
                        if (!uploadAppealImages(viewModel)) return@launch
                        // The uploaded URLs, which the page's collected copy has not caught up with yet.
                        submitAppeal(viewModel, logisticsId, appealReason, mutableStateOf(viewModel.selectedImages.value), navigator)
                        // A submitted appeal leaves no draft behind.
                        if (viewModel.errorMessage.value == null) viewModel.clear()
                    }
                },
                enabled = !isSubmitting.value,
                modifier = Modifier.fillMaxWidth()
            ) { Text(if (isSubmitting.value) "提交中..." else "提交申诉") }
        }
    }
}

/**
 * Uploads the picked images that are still local, as the publishing page does, and puts their URLs
 * in their place. False (with the error set) when a token or an upload fails.
 */
private suspend fun uploadAppealImages(viewModel: AppealViewModel): Boolean {
    // Read straight from the flow rather than the collected state, so that the latest picks are
    // used.
    val images = viewModel.selectedImages.value
    // Nothing to upload when every entry is already a remote URL; this includes an empty list,
    // since all is true on an empty collection.
    if (images.all { it.startsWith("http") }) return true
    // Set only once there is something to upload; the finally block below clears it on every way
    // out.
    viewModel.setIsSubmitting(true)
    try {
        // A failed result, missing data or a missing token all end up as null here.
        val token = ApiService.getQiniuToken().getOrNull()?.data?.uploadToken
        // Null and empty tokens are both rejected, so no upload is tried without one.
        if (token.isNullOrEmpty()) {
            viewModel.setErrorMessage("获取上传凭证失败")
            return false
        }
        // map keeps the order of the pictures: for a remote URL followed by a local path, the URL
        // stays as it is and only the path is uploaded and replaced.
        val urls = images.map { image ->
            if (image.startsWith("http")) image
            else ApiService.uploadImageToQiniu(file = image, token = token).getOrElse {
                viewModel.setErrorMessage("图片上传失败，请重试")
                // map is inline, so this return leaves uploadAppealImages itself; the remaining
                // images are not uploaded, and URLs already received are dropped because
                // selectedImages is not updated.
                return false
            }
        }
        // Writing the URLs back means a retry after a failed submit finds only remote URLs and
        // uploads nothing again.
        viewModel.setSelectedImages(urls)
        return true
    } finally {
        // Runs after the early returns too, so the button is never left disabled by a failed token
        // or upload.
        viewModel.setIsSubmitting(false)
    }
}
