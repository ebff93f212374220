/*
 * Returns the Android context typed as Any, the form ShareManager accepts.
 */
package com.seldenix.trade.ui.share

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

@Composable
fun provideShareContext(): Any {
    return LocalContext.current
}
