/*
 * Passes each new base URL to onBaseUrlChange; a receiver that is not a NavidromeLoginViewModel
 * makes the cast throw.
 */
package com.tellemex.app.ui.screens.navidrome

internal class NavidromeLoginBaseUrlChange(private val receiver: Any) : Function1<String, Unit> {
    override fun invoke(baseUrl: String) {
        (this.receiver as NavidromeLoginViewModel).onBaseUrlChange(baseUrl)
    }
}
