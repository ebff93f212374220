package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.viewmodel.ItemDetailViewModel

internal suspend fun loadItemDetail(viewModel: ItemDetailViewModel, page: ItemDetailPage, ) {
    val loadedItemId = viewModel.loadedItemId
    println("itemId: ${page.itemId}, 当前加载的itemId: $loadedItemId")
    // 如果当前正在加载的是同一个itemId的数据，则直接返回，避免重复请求
    if (loadedItemId == page.itemId) {
      return
    }
    
    // Set before the request, so a repeat call for this id returns early while it loads; a load
    // that ends without the detail clears it again, so showing the page again retries.
    viewModel.setLoadedItemId(page.itemId)
    viewModel.setItemDetail(null)
    viewModel.setLoading(true)
    
    try {
      val itemResult = ApiService.getItemDetail(page.itemId)
      if (itemResult.isSuccess) {
        // A success without data still leaves itemDetail null.
        val detail = itemResult.getOrNull()?.data
        viewModel.setItemDetail(detail)
        println("获取物品详情成功: $detail")
      } else {
        println("获取物品详情失败: ${itemResult.exceptionOrNull()?.message}")
      }

      // Runs even when the detail request failed; on failure, favorited keeps its earlier value.
      val favoriteResult = ApiService.isItemFavorited(page.itemId)
      if (favoriteResult.isSuccess) {
        val isFavorite = favoriteResult.getOrNull()?.data?.isFavorite ?: false
        viewModel.setFavorited(isFavorite)
        println("获取收藏状态成功: $isFavorite")
      } else {
        println("获取收藏状态失败: ${favoriteResult.exceptionOrNull()?.message}")
      }
    } catch (e: Exception) {
      println("获取数据异常: ${e.message}")
    } finally {
      if (viewModel.itemDetail.value == null) viewModel.setLoadedItemId(null)
      // 更新ViewModel中的加载状态
      viewModel.setLoading(false)
    }
  }
