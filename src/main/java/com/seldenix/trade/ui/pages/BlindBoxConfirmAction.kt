package com.seldenix.trade.ui.pages

/**
 * Shared by the blind-box inbox's actions; ACCEPT and REJECT are the only two choices.
 */
enum class BlindBoxConfirmAction {
    ACCEPT,
    REJECT
}
