/*
 * Forwards the flag to setDiagnosticLoggingEnabled; if the receiver is not a
 * NavidromeSettingsViewModel, invoke throws ClassCastException.
 */
package com.tellemex.app.ui.screens.navidrome


internal class SetDiagnosticLoggingRef(
    private val receiver: Any
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean): Unit =
        (receiver as NavidromeSettingsViewModel).setDiagnosticLoggingEnabled(enabled)
}
