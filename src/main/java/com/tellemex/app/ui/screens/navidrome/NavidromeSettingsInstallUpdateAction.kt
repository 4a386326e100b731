/*
 * Forwards a tap to the view model's install-available-update call as a callback.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeSettingsInstallUpdateAction(
    private val viewModel: NavidromeSettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.installAvailableUpdate()
    }
}
