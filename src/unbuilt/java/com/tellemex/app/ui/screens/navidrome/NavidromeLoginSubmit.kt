package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to submit. It casts the receiver to NavidromeLoginViewModel on every call.
 */
internal class NavidromeLoginSubmit(receiver: Any) : FunctionReferenceImpl(0, receiver, NavidromeLoginViewModel::class.java, "submit", "submit()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as NavidromeLoginViewModel).submit()
    }
}
