/*
 * Calls backToServerStep on receiver; the cast throws ClassCastException unless receiver is a
 * NavidromeLoginViewModel.
 */
package com.tellemex.app.ui.screens.navidrome

/**
 * Bound reference to backToServerStep.
 */
internal class NavidromeLoginBackToServerStep(private val receiver: Any) : Function0<Unit> {
    override fun invoke() {
        (this.receiver as NavidromeLoginViewModel).backToServerStep()
    }
}
