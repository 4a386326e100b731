/*
 * When a disposable effect ends, this puts back the window's system bar settings that were
 * captured when the effect began. It restores the bar colors, the contrast enforcement flags and
 * the light-appearance flags.
 */
package com.tellemex.app.ui.screens.navidrome

import android.os.Build
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

private class RestoreWindowAppearance(
    private val window: Window,
    private val previousStatusBarColor: Int,
    private val previousNavigationBarColor: Int,
    private val previousNavigationBarContrastEnforced: Boolean?,
    private val previousStatusBarContrastEnforced: Boolean?,
    private val insetsController: WindowInsetsControllerCompat,
    private val previousLightStatusBars: Boolean,
    private val previousLightNavigationBars: Boolean,
) : DisposableEffectResult {
    override fun dispose() {
        // This re-enables fitting the decor to system windows; no earlier value is stored for it.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.statusBarColor = previousStatusBarColor
        window.navigationBarColor = previousNavigationBarColor
        // Contrast enforcement exists only from API 29, so older devices skip these two settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A captured null falls back to true for both contrast flags.
            window.isNavigationBarContrastEnforced = previousNavigationBarContrastEnforced ?: true
            window.isStatusBarContrastEnforced = previousStatusBarContrastEnforced ?: true
        }
        // Light bar flags go back through the same insets controller that was captured with them.
        insetsController.isAppearanceLightStatusBars = previousLightStatusBars
        insetsController.isAppearanceLightNavigationBars = previousLightNavigationBars
    }
}
