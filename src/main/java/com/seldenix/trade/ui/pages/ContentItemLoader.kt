/*
 * Suspending loader that fetches an item's detail into BoxDetailViewModel, and skips the fetch
 * when page.itemId already equals the view model's loaded id. Before the request it records the
 * id, clears the detail and sets loading; afterwards it stores the detail on success or logs the
 * failure.
 */
package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.BoxDetailViewModel
import kotlinx.coroutines.CoroutineScope

internal class ContentItemLoader(
    private val viewModel: BoxDetailViewModel,
    private val page: BoxDetailPage,
) : suspend (CoroutineScope) -> Unit {
    public override suspend operator fun invoke(scope: CoroutineScope) {
        // 确保只在itemId变化时才重新加载数据
        val loadedItemId = viewModel.loadedItemId
        println("itemId: ${page.itemId}, 当前加载的itemId: $loadedItemId")
        // Equal ids end the call without touching the loading or detail state, for example a
        // stored id of 42 and an itemId of 42.
        if (loadedItemId == page.itemId) {
            return
        }
        
        // 更新当前加载的itemId
        viewModel.setLoadedItemId(page.itemId)
        viewModel.setItemDetail(null)
        viewModel.setLoading(true)
        try {
            try {
                val result = ApiService.getItemDetail(page.itemId)
                if (result.isSuccess) {
                    // A success whose body or data is null passes null to setItemDetail.
                    val itemDetail = result.getOrNull()?.data
                    viewModel.setItemDetail(itemDetail)
                    println("获取物品详情成功: $itemDetail")
                } else {
                    println("获取物品详情失败: ${result.exceptionOrNull()?.message}")
                }
            } catch (e: Exception) {
                // Exceptions from the request are logged and not rethrown, so the loader completes
                // normally.
                println("获取数据异常: ${e.message}")
            }
        } finally {
            // A load that ends without the detail is not kept as loaded, so showing the page again retries.
            if (viewModel.itemDetail.value == null) viewModel.setLoadedItemId(null)
            // setLoading(false) runs on every path past the early return, including thrown errors.
            viewModel.setLoading(false)
        }
    }
}
