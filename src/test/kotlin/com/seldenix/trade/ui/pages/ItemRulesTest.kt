/*
 * Checks three item rules against the test backend: the home feed's paging and its hasMore flag,
 * the order and caching of region lists in Repository, and which items filterExchangeableItems
 * lets a user offer. The feed test publishes items under a fresh login and drives the shared
 * HomePageViewModel singleton on the main looper through idleUntil. It cleans up in finally so
 * later tests see a reset feed. The region test empties local storage first, so the first reads
 * come from the server and the later ones from storage. The filter test uses plain in-memory
 * items.
 */
package com.seldenix.trade.ui.pages

import android.os.Looper
import com.seldenix.trade.data.manager.LocalDataManager
import com.seldenix.trade.data.manager.LocalStorageManagerInstance
import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.Item
import com.seldenix.trade.data.model.PublishItemRequest
import com.seldenix.trade.data.repository.Repository
import com.seldenix.trade.data.service.ApiService
import com.seldenix.trade.ui.navigation.filterExchangeableItems
import com.seldenix.trade.ui.viewmodel.HomePageViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class ItemRulesTest {

    /** Runs the main looper (where the view model works) until [done] holds. */
    private fun idleUntil(done: () -> Boolean) {
        // Each pass fails after 10 seconds, runs whatever the view model posted to the main
        // looper, then sleeps 20 ms so background work can progress; without idle() posted results
        // would never land under Robolectric.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theFeedHasMoreWhileAFullPageCameBackAndNotAfterTheLastPage() {
        // A random six-digit suffix makes the keyword match only the items published here, so
        // seeded or leftover items cannot fill the pages.
        val word = "分页" + Random.nextInt(100_000, 999_999)
        // "136" plus eight digits gives an eleven-digit phone, e.g. 13612345678, new for each run.
        logInAs("136" + Random.nextInt(10_000_000, 99_999_999))
        // Twenty-one items: the assertions below expect 20 on the first page, which leaves exactly
        // one for the second.
        val ids = runBlocking {
            (1..21).map { n ->
                ApiService.publishItem(
                    TokenManager.getToken()!!,
                    PublishItemRequest(title = "$word 第${n}件", categoryId = 4, regionId = 110100, quantity = 1, requireDeposit = false)
                ).getOrThrow().data!!.itemId
            }
        }
        try {
            // reset drops any state earlier tests left in the singleton, so getInstance hands out
            // a fresh feed.
            HomePageViewModel.reset()
            val feed = HomePageViewModel.getInstance()
            // Before the first load a keyword is only kept, and the first load uses it.
            feed.updateSearchKeyword(word)
            feed.initializeIfNeeded()
            idleUntil { !feed.isLoading && feed.items.isNotEmpty() }
            assertEquals(20, feed.items.size)
            assertTrue(feed.hasMore)

            // Index 17 of the 20 loaded items; the assertions after this require the call to start
            // loading the second page.
            feed.checkAndLoadMore(lastVisibleItemIndex = 17)
            idleUntil { !feed.isLoadingMore && feed.items.size > 20 }
            assertEquals(21, feed.items.size)
            // The second page brought back one item, fewer than a full page, so hasMore turns
            // false.
            assertFalse(feed.hasMore)
            // Compared as sets, so the order in which the server sorts the items does not matter.
            assertEquals(ids.toSet(), feed.items.map { it.id }.toSet())
        } finally {
            // Leave the shared feed as the other tests expect it.
            runBlocking { ids.forEach { ApiService.updateItemStatus(it, "INACTIVE") } }
            HomePageViewModel.reset()
            logOut()
        }
    }

    @Test
    fun storedRegionsComeFirstAndStillGiveOnlyProvincesOnceCitiesAreKept() = runBlocking {
        // Both stores are emptied so getProvinces has nothing kept and must ask the server.
        LocalStorageManagerInstance.instance.clearRegions()
        LocalDataManager.clearAllData()
        val provinces = Repository.getProvinces().getOrThrow()
        assertEquals(listOf("北京市", "浙江省", "广东省"), provinces.map { it.name })

        val cities = Repository.getCities(440000).getOrThrow()
        assertEquals(listOf("广州市", "深圳市"), cities.map { it.name })
        // The kept list now holds Guangdong's cities too; provinces still come back alone, and
        // asking again for the cities reads them from storage without adding them twice.
        assertEquals(provinces, Repository.getProvinces().getOrThrow())
        assertEquals(cities, Repository.getCities(440000).getOrThrow())
        // 3 provinces plus 2 Guangdong cities make 5; a second copy of the cities would make 7.
        assertEquals(5, LocalStorageManagerInstance.instance.getRegions().size)
    }

    @Test
    fun onlyTheUsersOwnActiveItemsOfTheSameKindCanBeOffered() {
        // Every item differs from item 1 in just one of owner, status and blind-box flag.
        fun item(id: Long, userId: Int, status: String, box: Boolean?) =
            Item(id = id, userId = userId, title = "物品$id", categoryId = 1, regionId = 1, quantity = "1", status = status, isBlindBox = box)
        val items = listOf(
            item(1, 7, "ACTIVE", false), item(2, 7, "ACTIVE", null), item(3, 7, "ACTIVE", true),
            item(4, 7, "TRADED", false), item(5, 8, "ACTIVE", false),
        )
        // A null blind-box flag counts as a normal item.
        assertEquals(listOf(1L, 2L), items.filterExchangeableItems(7, requireBlindBox = false).map { it.id })
        assertEquals(listOf(3L), items.filterExchangeableItems(7, requireBlindBox = true).map { it.id })
        // With no user id nothing can be offered, even though items 1 and 2 would match otherwise.
        assertEquals(emptyList<Item>(), items.filterExchangeableItems(null, requireBlindBox = false))
    }
}
