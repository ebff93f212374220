/*
 * Publishes a listing in three stages: it fetches an upload token from ApiService, uploads the
 * view model's selected images concurrently through UploadResultsTask, then sends a
 * PublishItemRequest built from the form through Repository. The caller's state holders carry
 * progress back to the UI, with isLoading covering the whole call and errorMessage or
 * successMessage reporting the outcome.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import cafe.adriel.voyager.navigator.Navigator

import com.seldenix.trade.data.model.PublishItemRequest
import com.seldenix.trade.data.repository.Repository
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.PublishPageViewModel

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

/**
 * 发布商品
 */
internal suspend fun publishItem(
    viewModel: PublishPageViewModel,
    depositAmountDouble: Double,
    navigator: Navigator,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    successMessage: MutableState<String>,
    currentToken: State<String?>
) {
    // Clears both messages so a retry never shows text left from an earlier attempt.
    isLoading.value = true
    errorMessage.value = ""
    successMessage.value = ""

    try {
        // 1. 获取七牛云 Token
        val tokenResult = ApiService.getQiniuToken()
        // A failed token request stops here, before any upload starts.
        if (tokenResult.isFailure) {
            errorMessage.value = "获取上传凭证失败: ${tokenResult.exceptionOrNull()?.message}"
            isLoading.value = false
            return
        }

        val uploadToken = tokenResult.getOrNull()?.data?.uploadToken
        // A successful response can still lack a token, so a null or empty token also aborts
        // without uploading.
        if (uploadToken.isNullOrEmpty()) {
            errorMessage.value = "获取上传凭证失败"
            isLoading.value = false
            return
        }

        val imageUrls = mutableListOf<String>()

        // 2. 并发上传图片（使用 coroutineScope 确保结构化并发）
        // Uploads run concurrently; an upload that throws instead of returning a failure
        // cancels the others and is reported by the catch below.
        val uploadResults = coroutineScope { UploadResultsTask(viewModel, uploadToken).invoke(this) }

        // 3. 提取成功上传的 URL
        uploadResults.forEachIndexed { index, result ->
            result.onSuccess { url ->
                imageUrls.add(url)
            }.onFailure { exception ->
                println("❌ 图片 [$index] 上传失败: ${exception.message}")
            }
        }

        // 4. 检查图片上传结果
        if (imageUrls.isEmpty()) {
            errorMessage.value = "所有图片上传失败，请重试"
            isLoading.value = false
            return
        } else if (imageUrls.size < viewModel.selectedImages.size) {
            // Every image must upload: with 3 selected and 2 uploaded, the user sees 2/3 and
            // nothing is published.
            errorMessage.value = "部分图片上传失败，已上传 ${imageUrls.size}/${viewModel.selectedImages.size} 张"
            isLoading.value = false
            return
        }

        // 5. 构建请求对象
        val quantityInt = viewModel.quantity.toIntOrNull() ?: 0
        // These !! assume the form already holds a category, region and unit; a null throws, and
        // the catch shows its message or the fallback text.
        val category = viewModel.selectedCategory!!
        val region = viewModel.selectedRegion!!
        val unit = viewModel.selectedUnit!!
        // A blank exchange condition is sent as null.
        val exchangeConditionString =
            viewModel.exchangeCondition.takeIf { it.isNotBlank() } ?: null

        val request = PublishItemRequest(
            title = viewModel.title,
            description = viewModel.description,
            categoryId = category.id,
            regionId = region.id,
            quantity = quantityInt,
            unit = unit.name,
            shelfLifeDays = viewModel.selectedShelfLife.toString(),
            imageUrls = if (imageUrls.isNotEmpty()) imageUrls else null,
            requireDeposit = viewModel.requireDeposit,
            depositAmount = depositAmountDouble,
            exchangeCondition = exchangeConditionString,
            isBlindBox = viewModel.isBlindBox
        )

        // 6. 发送发布请求
        val publishResult = Repository.publishItem(currentToken.value!!, request)

        publishResult.onFailure {
            errorMessage.value = it.message ?: "发布失败"
        }.onSuccess {
            // 7. 成功处理
            viewModel.clearForm()
            successMessage.value = "发布成功！"
            // Keeps the success message visible for 1.5 seconds before leaving the page; isLoading
            // stays true until the pop, because finally runs afterwards.
            delay(1500)
            navigator.pop()
        }

    } catch (e: Exception) {
        errorMessage.value = e.message ?: "发布失败"
    } finally {
        // Runs on every exit, including the early returns and caught exceptions, so the loading
        // flag is always released.
        isLoading.value = false
    }
}
