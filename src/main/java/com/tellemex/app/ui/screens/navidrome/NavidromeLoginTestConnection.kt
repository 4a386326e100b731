/*
 * Calls onTestConnectionClick on receiver, which must be a NavidromeLoginViewModel.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeLoginTestConnection(private val receiver: Any) : Function0<Unit> {
    override fun invoke() {
        (this.receiver as NavidromeLoginViewModel).onTestConnectionClick()
    }
}
