/*
 * Calls submit on receiver, which must be a NavidromeLoginViewModel.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeLoginSubmit(private val receiver: Any) : Function0<Unit> {
    override fun invoke() {
        (this.receiver as NavidromeLoginViewModel).submit()
    }
}
