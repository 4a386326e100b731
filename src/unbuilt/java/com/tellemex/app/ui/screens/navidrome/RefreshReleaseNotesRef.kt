package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.ui.screens.AboutViewModel

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference to refreshReleaseNotes on an AboutViewModel; the receiver must be that type
 * or invoke throws.
 */
private class RefreshReleaseNotesRef(
    receiver: Any
) : FunctionReferenceImpl(
    0,
    receiver,
    AboutViewModel::class.java,
    "refreshReleaseNotes",
    "refreshReleaseNotes()V",
    0
), Function0<Unit> {
    override fun invoke(): Unit =
        (receiver as AboutViewModel).refreshReleaseNotes()
}
