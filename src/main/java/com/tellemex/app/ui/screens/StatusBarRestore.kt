/*
 * Undoes status-bar changes when a disposable effect ends by writing back the color and light-icon
 * flag captured earlier. The caller must read both values before changing them, or dispose
 * restores the new ones.
 */
package com.tellemex.app.ui.screens

import android.view.Window

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

class StatusBarRestore(
    private val window: Window,
    private val previousStatusBarColor: Int,
    private val insetsController: WindowInsetsControllerCompat,
    private val previousLightStatusBars: Boolean
) : DisposableEffectResult {
    override fun dispose() {
        window.statusBarColor = previousStatusBarColor
        insetsController.isAppearanceLightStatusBars = previousLightStatusBars
    }
}
