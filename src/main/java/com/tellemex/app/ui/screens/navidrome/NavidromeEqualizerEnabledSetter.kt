/*
 * Forwards an equalizer on/off toggle to the view model's setEnabled.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeEqualizerEnabledSetter(
    private val receiver: NavidromeEqualizerViewModel,
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        receiver.setEnabled(enabled)
    }
}
