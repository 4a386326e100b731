/*
 * Lets the view model's automatic server switching setter be passed wherever a (Boolean) -> Unit
 * callback is expected.
 */
package com.tellemex.app.ui.screens.navidrome

internal class AutomaticServerSwitchingSetter(
    private val receiver: NavidromeSettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        receiver.setAutomaticServerSwitchingEnabled(enabled)
    }
}
