/*
 * Stores each resync progress value it is invoked with in the view model's local state, replacing
 * the previous value.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeLibraryResyncProgress

import kotlinx.coroutines.flow.update

internal class ResyncProgressAction(
    private val viewModel: NavidromeSettingsViewModel,
) {
    suspend operator fun invoke(progress: NavidromeLibraryResyncProgress) {
        viewModel.mutableLocalState.update { current ->
            current.copy(resyncProgress = progress)
        }
    }
}
