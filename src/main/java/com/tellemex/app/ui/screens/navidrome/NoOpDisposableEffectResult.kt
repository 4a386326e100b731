/*
 * A DisposableEffectResult whose dispose does nothing, for effects with nothing to undo.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.DisposableEffectResult

private class NoOpDisposableEffectResult : DisposableEffectResult {
    override fun dispose() {
    }
}
