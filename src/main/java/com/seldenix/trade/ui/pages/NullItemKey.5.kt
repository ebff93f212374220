package com.seldenix.trade.ui.pages

import com.seldenix.trade.data.model.MallOrder

/**
 * Returns a key function that yields null for every order, whatever its fields.
 */
private fun nullItemKey(): (MallOrder) -> Any? = { null }
