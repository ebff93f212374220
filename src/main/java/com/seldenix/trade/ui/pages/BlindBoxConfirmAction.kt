package com.seldenix.trade.ui.pages

/**
 * Private to this file; ACCEPT and REJECT are the only two choices.
 */
private enum class BlindBoxConfirmAction {
    ACCEPT,
    REJECT
}
