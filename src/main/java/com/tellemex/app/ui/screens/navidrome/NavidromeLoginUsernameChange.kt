/*
 * Passes each new username to onUsernameChange; a receiver that is not a NavidromeLoginViewModel
 * makes the cast throw.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeLoginUsernameChange(private val receiver: Any) : Function1<String, Unit> {
    override fun invoke(username: String) {
        (this.receiver as NavidromeLoginViewModel).onUsernameChange(username)
    }
}
