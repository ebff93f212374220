/*
 * Provides a key function that returns null for every unit.
 */
package com.seldenix.trade.ui.components

import com.seldenix.trade.data.model.ItemUnit

val UnitNullKey: (ItemUnit) -> Nothing? = { null }
