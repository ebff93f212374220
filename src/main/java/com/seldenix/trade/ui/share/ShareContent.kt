/*
 * Data for one share: text fields plus an optional image URL.
 */
package com.seldenix.trade.ui.share

data class ShareContent(
    val title: String,
    val description: String,
    val link: String,
    val imageUrl: String?
)
