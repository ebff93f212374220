/*
 * Message kinds, each with a Chinese label passed in but not kept.
 */
package com.seldenix.trade.ui.pages

/**
 * 消息类型
 */
enum class MessageType(label: String) {
    TEXT("文本"),
    IMAGE("图片"),
    FILE("文件"),
    SYSTEM("系统消息"),
    EXCHANGE_REQUEST("交换请求"),
    EXCHANGE_ACCEPT("交换接受"),
    EXCHANGE_REJECT("交换拒绝")
}
