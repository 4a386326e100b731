/*
 * Is returned from a DisposableEffect to undo the home screen's setup when it leaves composition.
 * It detaches the lifecycle observer, then tells the view model the screen is no longer visible.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class HomeScreenObserverDisposer(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val viewModel: HomeViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        viewModel.onHomeScreenVisibilityChanged(false)
    }
}
