/*
 * Passes each new server name to onServerNameChange; a receiver that is not a
 * NavidromeLoginViewModel makes the cast throw.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeLoginServerNameChange(private val receiver: Any) : Function1<String, Unit> {
    override fun invoke(serverName: String) {
        (this.receiver as NavidromeLoginViewModel).onServerNameChange(serverName)
    }
}
