/*
 * A key function that returns null for every item.
 */
package com.seldenix.trade.ui.components

private val NoItemKey: (Any?) -> Any? = { null }
