package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onPasswordChange. The value is passed on as given, and the receiver must be a
 * NavidromeLoginViewModel.
 */
internal class NavidromeLoginPasswordChange(receiver: Any) : FunctionReferenceImpl(1, receiver, NavidromeLoginViewModel::class.java, "onPasswordChange", "onPasswordChange(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    override fun invoke(password: String) {
        (this.receiver as NavidromeLoginViewModel).onPasswordChange(password)
    }
}
