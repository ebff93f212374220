/*
 * Serializable body holding one status string; this class places no limits on its value.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateItemStatusRequest(val status: String)
