package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onServerNameChange. The receiver must be a NavidromeLoginViewModel, or invoke
 * throws ClassCastException.
 */
internal class NavidromeLoginServerNameChange(receiver: Any) : FunctionReferenceImpl(1, receiver, NavidromeLoginViewModel::class.java, "onServerNameChange", "onServerNameChange(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    override fun invoke(serverName: String) {
        (this.receiver as NavidromeLoginViewModel).onServerNameChange(serverName)
    }
}
