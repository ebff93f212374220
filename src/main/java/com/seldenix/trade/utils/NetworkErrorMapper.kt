/*
 * Converts a throwable into a message safe to show users, keeping the original text only when it
 * reads as a business message. shouldPreserveMessage applies ordered rejections: blank text, a
 * transport-like exception anywhere in the cause chain, technical wording or a URL/IP, and finally
 * the absence of any Chinese character. Any rejection yields DEFAULT_MESSAGE.
 */
package com.seldenix.trade.utils

import kotlin.text.Regex

object NetworkErrorMapper {
    const val DEFAULT_MESSAGE = "网络错误，请检查网络"
    /**
     * Matched as lowercase substrings, so broad words like "host" or "expected" also reject
     * messages such as "unexpected".
     */
    private val technicalKeywords = listOf(
        "unable", "timeout", "timed out", "connection", "connect", "network",
        "resolve", "refused", "unreachable", "offline", "socket", "ssl",
        "certificate", "hostname", "host", "http", "https", "ktor",
        "serialization", "json", "unexpected", "expected", "illegal"
    )
    /**
     * Compared case-insensitively against class simple names, not against messages.
     */
    private val transportExceptionKeywords = listOf(
        "Timeout", "Connect", "Socket", "UnknownHost", "ResponseException",
        "HttpRequest", "IOException", "Network", "SSL", "Certificate"
    )
    private val urlOrIpPattern = Regex(
        pattern = "(?i)(https?://|\\d{1,3}(?:\\.\\d{1,3}){3}|www\\.[a-z0-9.-]+|[a-z0-9.-]+\\.(cn|com|net|org)(?::\\d+)?)"
    )

    fun toUserMessage(throwable: Throwable): String {
        val raw = throwable.message?.trim().orEmpty()
        return if (shouldPreserveMessage(throwable, raw)) {
            raw
        } else {
            DEFAULT_MESSAGE
        }
    }

    fun toUserException(throwable: Throwable): Exception {
        // The original throwable is kept as the cause, so logs still see the technical detail.
        return Exception(toUserMessage(throwable), throwable)
    }

    private fun shouldPreserveMessage(throwable: Throwable, raw: String): Boolean {
        if (raw.isBlank()) return false
        if (isTransportException(throwable)) return false
        if (isTechnicalMessage(raw)) return false
        return containsChinese(raw)
    }

    private fun isTransportException(throwable: Throwable): Boolean {
        var current: Throwable? = throwable
        // Every cause is checked, so a business-looking message wrapping a timeout still becomes
        // the default.
        while (current != null) {
            val name = current::class.simpleName.orEmpty()
            if (transportExceptionKeywords.any { name.contains(it, ignoreCase = true) }) {
                return true
            }
            current = current.cause
        }
        return false
    }

    private fun isTechnicalMessage(raw: String): Boolean {
        val lower = raw.lowercase()
        if (technicalKeywords.any { lower.contains(it) }) return true
        if (urlOrIpPattern.containsMatchIn(raw)) return true
        return false
    }

    private fun containsChinese(raw: String): Boolean {
        // Only the basic CJK Unified Ideographs block counts; Chinese punctuation alone does not.
        return raw.any { it in '\u4E00'..'\u9FFF' }
    }
}
