package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onBaseUrlChange. The string is passed through unchanged, and the receiver
 * cast fails for any other type.
 */
internal class NavidromeLoginBaseUrlChange(receiver: Any) : FunctionReferenceImpl(1, receiver, NavidromeLoginViewModel::class.java, "onBaseUrlChange", "onBaseUrlChange(Ljava/lang/String;)V", 0), Function1<String, Unit> {
    override fun invoke(baseUrl: String) {
        (this.receiver as NavidromeLoginViewModel).onBaseUrlChange(baseUrl)
    }
}
