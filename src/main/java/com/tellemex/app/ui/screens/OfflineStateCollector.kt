/*
 * Sets the home UI state's offline flag from each network connection type. The flag is true only
 * for Offline and false for every other type.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.network.NetworkConnectionType
import kotlinx.coroutines.flow.update

internal class OfflineStateCollector(
    private val viewModel: HomeViewModel,
) {
    suspend operator fun invoke(
        type: NetworkConnectionType,
    ) {
        viewModel.mutableUiState.update { state ->
            state.copy(isOffline = type == NetworkConnectionType.Offline)
        }
}
}
