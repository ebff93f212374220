/*
 * Converts a list of strings to and from a single string holding its JSON array text, so the list
 * travels as one string value.
 */
package com.seldenix.trade.data.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

/**
 * 图片 URL 列表序列化器：JSON 数组字符串 <-> List<String>
 */
object ImageUrlsSerializer : KSerializer<List<String>> {
    /**
     * Declared a primitive string because the list is carried as text, not as a nested array.
     */
    override val descriptor = PrimitiveSerialDescriptor("ImageUrls", PrimitiveKind.STRING)
    
    override fun serialize(encoder: Encoder, value: List<String>) {
        encoder.encodeString(Json.encodeToString(ListSerializer(String.serializer()), value))
    }
    
    override fun deserialize(decoder: Decoder): List<String> {
        val jsonString = decoder.decodeString()
        return try {
            // Malformed text or a non-array value throws here and yields an empty list.
            Json.decodeFromString(ListSerializer(String.serializer()), jsonString)
        } catch (e: Exception) {
            // 如果不是合法的 JSON 数组，返回空列表
            emptyList()
        }
    }
}
