package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onUsernameChange. The value is passed on as given, and the receiver must be a
 * NavidromeLoginViewModel.
 */
internal class NavidromeLoginUsernameChange(receiver: Any) : FunctionReferenceImpl(1, receiver, NavidromeLoginViewModel::class.java, "onUsernameChange", "onUsernameChange(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    override fun invoke(username: String) {
        (this.receiver as NavidromeLoginViewModel).onUsernameChange(username)
    }
}
