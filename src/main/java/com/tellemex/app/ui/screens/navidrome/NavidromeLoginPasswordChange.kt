/*
 * Passes each new password to onPasswordChange; a receiver that is not a NavidromeLoginViewModel
 * makes the cast throw.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeLoginPasswordChange(private val receiver: Any) : Function1<String, Unit> {
    override fun invoke(password: String) {
        (this.receiver as NavidromeLoginViewModel).onPasswordChange(password)
    }
}
