/*
 * Serializable wrapper whose logistics field defaults to null, so decoding succeeds when that key
 * is absent.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LogisticsResp(
    var logistics: LogisticsRespVo? = null
)
