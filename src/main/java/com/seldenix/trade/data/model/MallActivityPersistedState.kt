/*
 * Persisted mall activity state; any missing field decodes to its default: one draw ticket, zero
 * invitations and empty history.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MallActivityPersistedState(
    val drawTickets: Int = 1,
    val invitationCount: Int = 0,
    val drawHistory: List<MallDrawRecord> = emptyList(),
)
