/*
 * Passes each startup update-check toggle value straight to the settings view model as a callback.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeSettingsUpdateCheckOnStartupSetter(
    private val viewModel: NavidromeSettingsViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setUpdateCheckOnStartupEnabled(enabled)
    }
}
