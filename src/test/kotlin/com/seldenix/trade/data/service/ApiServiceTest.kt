/*
 * Checks against the stub backend that a call made with a token the server rejects fails with the
 * message that leads to a logout, and that formatDecimal writes numbers without an exponent.
 */
package com.seldenix.trade.data.service

import com.seldenix.trade.data.manager.TokenManager
import com.seldenix.trade.data.model.User
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {

    @Test
    fun aRejectedTokenEndsInTheFailureThatLogsOut() = runBlocking {
        // MessageViewModel clears the login when a call fails with this message.
        TokenManager.saveLoginInfo("expired-token", User(id = 1, phone = "13900000000"))
        val result = ApiService.getConversationList()
        // Login info is cleared before the assertion, so a failing check does not leave the fake
        // token behind for later tests.
        TokenManager.clearLoginInfo()
        assertEquals("token无效", result.exceptionOrNull()?.message)
    }

    @Test
    fun formatDecimalWritesLargeAndTinyValuesInPlainDigits() {
        // Double.toString would write 12345678.0 as 1.2345678E7 and 0.0005 as 5.0E-4; the expected
        // strings hold plain digits at the given number of places.
        assertEquals("12345678.00", formatDecimal(12345678.0, 2))
        assertEquals("0.0005", formatDecimal(0.0005, 4))
    }
}
