/*
 * Turns a Boolean toggle into a call that sets whether prerelease updates are included.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeSettingsPrereleaseUpdatesSetter(
    private val viewModel: NavidromeSettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setIncludePrereleaseUpdates(enabled)
    }
}
