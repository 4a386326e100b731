package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onTestConnectionClick. The receiver is cast on each invoke.
 */
internal class NavidromeLoginTestConnection(receiver: Any) : FunctionReferenceImpl(0, receiver, NavidromeLoginViewModel::class.java, "onTestConnectionClick", "onTestConnectionClick()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as NavidromeLoginViewModel).onTestConnectionClick()
    }
}
