package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to backToServerStep. It takes no arguments, which matches the arity 0 passed up.
 */
internal class NavidromeLoginBackToServerStep(receiver: Any) : FunctionReferenceImpl(0, receiver, NavidromeLoginViewModel::class.java, "backToServerStep", "backToServerStep()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as NavidromeLoginViewModel).backToServerStep()
    }
}
