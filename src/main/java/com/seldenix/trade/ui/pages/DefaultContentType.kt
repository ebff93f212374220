package com.seldenix.trade.ui.pages

// Content type used for every item when none is given
val DefaultContentType = { _: Any? -> null }
