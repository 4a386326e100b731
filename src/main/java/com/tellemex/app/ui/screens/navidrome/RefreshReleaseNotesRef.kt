/*
 * Calls refreshReleaseNotes on the receiver; if the receiver is not an AboutViewModel, invoke
 * throws ClassCastException.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.ui.screens.AboutViewModel


internal class RefreshReleaseNotesRef(
    private val receiver: Any
) : Function0<Unit> {
    override fun invoke(): Unit =
        (receiver as AboutViewModel).refreshReleaseNotes()
}
