/*
 * Wraps the settings view model's update check as a no-argument callback.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeSettingsCheckForUpdatesAction(
    private val viewModel: NavidromeSettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onCheckForUpdatesClick()
    }
}
