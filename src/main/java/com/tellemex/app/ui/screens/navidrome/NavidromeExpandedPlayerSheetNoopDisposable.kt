/*
 * A DisposableEffect result whose dispose does nothing, for effects that need no cleanup.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.DisposableEffectResult

internal class NavidromeExpandedPlayerSheetNoopDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
