/*
 * Records the active server and library ids from each session preference emission and clears
 * controller playback when either one changes. The first emission only stores both ids and sets
 * the observed flags, so nothing is cleared then. Later emissions read the stored ids, overwrite
 * them with the new ones, and then compare the old and new values.
 */
package com.tellemex.app.playback.controller

import com.tellemex.app.core.datastore.SessionPreferenceState
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveSessionSelectionCollector(
    private val controller: PlaybackController
) : FlowCollector<SessionPreferenceState> {
    override suspend fun emit(value: SessionPreferenceState) {
        val nextServerId = value.activeServerId
        val nextLibraryId = value.activeLibraryId

        if (!controller.hasObservedActiveServerId || !controller.hasObservedActiveLibraryId) {
            controller.observedActiveServerId = nextServerId
            controller.observedActiveLibraryId = nextLibraryId
            controller.hasObservedActiveServerId = true
            controller.hasObservedActiveLibraryId = true
            return
        }

        val previousServerId = controller.observedActiveServerId
        val previousLibraryId = controller.observedActiveLibraryId
        controller.observedActiveServerId = nextServerId
        controller.observedActiveLibraryId = nextLibraryId

        // A server change wins, so if the server and library both change in one emission, only the
        // server-switch clear runs.
        when {
            previousServerId != nextServerId -> controller.clearPlaybackForServerSwitch()
            previousLibraryId != nextLibraryId -> controller.clearPlaybackForLibrarySwitch()
        }
    }
}
