/*
 * Checks that Repository fetches categories from the stub backend when LocalDataManager holds
 * none, stores what it got there, and answers later calls from that store.
 */
package com.seldenix.trade.data.repository

import com.seldenix.trade.data.manager.LocalDataManager
import com.seldenix.trade.data.model.Category
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @Test
    fun categoriesAreFetchedOnceThenAnsweredFromTheCache() = runBlocking {
        // Clearing first makes the first call go to the server, instead of reading a cache left by
        // an earlier test.
        LocalDataManager.clearAllData()
        val fetched = Repository.getCategories().getOrThrow()
        assertTrue(fetched.isNotEmpty())
        assertEquals(fetched, LocalDataManager.getCategories())

        // What the cache holds now is what the next call answers, without asking the server.
        val cached = listOf(Category(id = -1, name = "cached"))
        // The cache is overwritten with a list unlike the fetched one, so an equal answer shows
        // the second call read the cache instead of fetching again.
        LocalDataManager.saveCategories(cached)
        assertEquals(cached, Repository.getCategories().getOrThrow())
    }
}
