/*
 * Returned from a DisposableEffect so that when the effect leaves composition, the window's status
 * and navigation bar colors and their light-appearance flags go back to stored values. The caller
 * must read all four values before it changes the bars, because this class only keeps them and
 * reapplies them.
 */
package com.tellemex.app.ui.screens.navidrome

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

// Restores the system bar colors and appearance captured before the sheet was shown.
internal class NavidromeExpandedPlayerSheetWindowRestore(
    private val window: Window,
    private val immersiveEnabled: Boolean,
    private val previousStatusBarColor: Int,
    private val insetsController: WindowInsetsControllerCompat,
    private val previousLightStatusBars: Boolean,
    private val previousNavigationBarColor: Int,
    private val previousLightNavigationBars: Boolean,
) : DisposableEffectResult {
    override fun dispose() {
        window.statusBarColor = previousStatusBarColor
        // The light-appearance flags are set through the insets controller, while the colors are
        // written to the window directly.
        insetsController.isAppearanceLightStatusBars = previousLightStatusBars
        window.navigationBarColor = previousNavigationBarColor
        insetsController.isAppearanceLightNavigationBars = previousLightNavigationBars
    }
}
