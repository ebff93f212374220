/*
 * Builds share text and links; JvmName puts these functions in the Java class ShareManagerKt.
 */
@file:JvmName("ShareManagerKt")

package com.seldenix.trade.ui.share

/**
 * Skips a blank title or description; the link and the fixed hashtag always follow.
 */
fun buildShareText(content: ShareContent): String {
    return buildString {
        if (content.title.isNotBlank()) {
            append(content.title)
            append("\n")
        }
        if (content.description.isNotBlank()) {
            append(content.description)
            append("\n")
        }
        append(content.link)
        append("\n")
        append("#换换物物交换#")
    }
}

fun buildMockShareLink(itemId: Long?): String = "https://item-share.example/share.html?itemId=${itemId}"
