/*
 * Lets the appearance view model's Material Design setter be passed wherever a (Boolean) -> Unit
 * callback is expected.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.ui.screens.AppAppearanceViewModel

internal class NavidromeMaterialDesignSetter(
    private val receiver: AppAppearanceViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        receiver.setNavidromeMaterialDesignEnabled(enabled)
    }
}
