/*
 * An empty disposable-effect result; disposing it has no effect on any state.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult

class DisposeEffect2 : DisposableEffectResult {
    override fun dispose() {}
}
