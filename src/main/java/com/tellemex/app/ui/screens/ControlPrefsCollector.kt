/*
 * Copies the skip intervals from each session preference update into the player's control
 * preferences and leaves their other fields unchanged.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.datastore.SessionPreferenceState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ControlPrefsCollector(
    private val viewModel: PlayerViewModel
) : FlowCollector<SessionPreferenceState> {
    override suspend fun emit(value: SessionPreferenceState) {
        // The arguments are passed by position to copy, so they fill its first two parameters in
        // order; for example, 5 becomes 10 and 90 becomes 60.
        viewModel.mutableControlPrefs.update {
            // Skip intervals are clamped to 10..60 seconds
            it.copy(
                value.skipForwardSeconds.coerceIn(10, 60),
                value.skipBackwardSeconds.coerceIn(10, 60)
            )
        }
    }
}
