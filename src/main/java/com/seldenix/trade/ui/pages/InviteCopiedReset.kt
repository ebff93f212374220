/*
 * Waits 2000 ms, then sets the shared inviteCopied flag back to false.
 */
package com.seldenix.trade.ui.pages

import androidx.compose.runtime.MutableState

internal class InviteCopiedReset(private val inviteCopied: MutableState<Boolean>) {
	suspend fun execute() {
		// If the coroutine is cancelled during this delay, the flag stays true.
		kotlinx.coroutines.delay(2000)
		inviteCopied.value = false
	}
}
