/*
 * Adapts dismissing the available-update dialog into a plain no-argument callback for the view
 * model.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeSettingsDismissUpdateDialogAction(
    private val viewModel: NavidromeSettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissAvailableUpdateDialog()
    }
}
