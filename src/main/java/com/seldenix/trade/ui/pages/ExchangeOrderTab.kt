/*
 * Three order tabs; declaration order fixes each constant's ordinal and values() order.
 */
package com.seldenix.trade.ui.pages

internal enum class ExchangeOrderTab { SHIPPING, RECEIVING, COMPLETED }
