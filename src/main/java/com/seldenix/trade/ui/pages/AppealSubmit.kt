/*
 * Submits an appeal through ApiService and reports the outcome through AppealViewModel: a
 * successful response pops the current screen, while a rejected response or a failed call stores
 * an error message instead.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import cafe.adriel.voyager.navigator.Navigator
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.AppealViewModel

internal suspend fun submitAppeal(
    viewModel: AppealViewModel,
    logisticsId: Int,
    appealReason: State<TextFieldValue>,
    selectedImages: State<List<String>>,
    navigator: Navigator
) {
    // The finally block clears this flag whether the call succeeds, fails or throws.
    viewModel.setIsSubmitting(true)
    try {
        val result = ApiService.submitAppeal(
            logisticsId = logisticsId,
            appealReason = appealReason.value.text,
            appealImages = if (selectedImages.value.isNotEmpty()) selectedImages.value else null
        )

        result.onSuccess { response ->
            if (response.success) {
                navigator.pop()
            } else {
                // Uses a fixed message when the server returns none.
                viewModel.setErrorMessage(response.message ?: "申诉提交失败")
            }
        }

        result.onFailure { e ->
            println("提交申诉失败: ${e.message}")
            viewModel.setErrorMessage(e.message ?: "网络错误，请稍后重试")
        }
    } finally {
        viewModel.setIsSubmitting(false)
    }
}
