package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to setDiagnosticLoggingEnabled taking one Boolean; invoke fails when the
 * receiver is not a NavidromeSettingsViewModel.
 */
private class SetDiagnosticLoggingRef(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    NavidromeSettingsViewModel::class.java,
    "setDiagnosticLoggingEnabled",
    "setDiagnosticLoggingEnabled(Z)V",
    0
), Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean): Unit =
        (receiver as NavidromeSettingsViewModel).setDiagnosticLoggingEnabled(enabled)
}
