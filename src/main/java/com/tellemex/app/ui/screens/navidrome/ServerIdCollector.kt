/*
 * Reacts to each server id emission: a present id triggers a library refresh, and null empties the
 * library list.
 */
package com.tellemex.app.ui.screens.navidrome

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ServerIdCollector(
    private val viewModel: NavidromeSettingsViewModel,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value != null) {
            viewModel.refreshLibraries(false)
        } else {
            // With no server id, libraries from the previous server are dropped.
            viewModel.mutableLocalState.update { it.copy(libraries = emptyList()) }
        }
    }
}
