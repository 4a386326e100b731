/*
 * Handles each triple of server id, preferred library id and selection-pending flag coming from
 * the session. When the server and library pair changes, it clears the hidden Listen Again books.
 * It then publishes the resolved library id and picks one of three paths: keep content while
 * loading, reset home state, or load cached content. previousSelection keeps the last pair between
 * emissions, so only a real change triggers the reset.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref

internal class ActiveLibraryCollector(
    private val previousSelection: Ref.ObjectRef<Pair<String, String?>?>,
    private val viewModel: HomeViewModel,
) : FlowCollector<Triple<String, String?, Boolean>> {
    override suspend fun emit(
        value: Triple<String, String?, Boolean>,
    ) {
        val (serverId, preferredLibraryId, requiresLibrarySelection) = value
        val selection = serverId to preferredLibraryId
        // A new server/library selection forgets books hidden from Listen Again.
        if (selection != previousSelection.element) {
            viewModel.removedListenAgainBookIds = emptySet()
            // This is stored after the reset, so the same pair arriving twice, for example
            // (serverA, lib1) then (serverA, lib1), clears the set only once.
            previousSelection.element = selection
        }
        val resolvedLibraryId = resolveReadyHomeLibraryId(
            activeLibraryId = preferredLibraryId,
            requiresLibrarySelection = requiresLibrarySelection,
        )
        // The id is published before branching, so other collectors read the new id, such as the
        // foreground refresh check.
        viewModel.activeLibraryIdState.value = resolvedLibraryId
        if (
            shouldPreserveHomeContentDuringPendingSelection(
                activeLibraryId = preferredLibraryId,
                requiresLibrarySelection = requiresLibrarySelection,
            )
        ) {
            viewModel.mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        } else if (resolvedLibraryId.isNullOrBlank()) {
            // With no usable library id, the state goes back to defaults and only the offline flag
            // is kept.
            viewModel.mutableUiState.update {
                HomeUiState(
                    isOffline = it.isOffline,
                )
            }
        } else {
            viewModel.loadCachedThenMaybeRefresh()
        }
}
}
