/*
 * A no-argument callback that does nothing when invoked.
 */
package com.seldenix.trade.ui.pages

private class NoOpReceivingAction : () -> Unit {
    override fun invoke() = Unit
}
