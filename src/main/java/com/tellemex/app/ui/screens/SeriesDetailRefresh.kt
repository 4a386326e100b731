/*
 * Refreshes the series detail screen. It resolves a series id, fetches entries through the legacy
 * path or the id-based path, then writes the outcome into mutableUiState. A failure stops loading
 * and marks the state offline. A success is applied through applyRefreshSuccess, and an empty
 * id-based result is also cached.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.DetailRefreshPolicy
import kotlinx.coroutines.flow.update

internal suspend fun SeriesDetailViewModel.refreshSeriesDetail(
    policy: DetailRefreshPolicy,
    hasLocalEntries: Boolean,
) {
    val forceRefresh = policy == DetailRefreshPolicy.Force
    // Read once, so both fetch paths use the same collapse setting even if it changes during the
    // suspending calls.
    val collapseSubseries = mutableCollapseSubseries.value
    val target = resolveTargetSeriesTarget(forceRefresh)
    // Falls back in order: the given seriesId, the target's id, then a lookup by seriesName in the
    // active library. Null selects the legacy fetch.
    val resolvedSeriesId = seriesId ?: target.id ?: sessionRepository.resolveSeriesIdForActiveLibrary(seriesName)
    mutableResolvedSeriesId.value = resolvedSeriesId

    val refreshed = if (resolvedSeriesId == null) {
        fetchLegacySeriesEntries(forceRefresh, target, collapseSubseries)
    } else {
        refreshResolvedSeriesEntries(
            resolvedSeriesId = resolvedSeriesId,
            target = target,
            collapseSubseries = collapseSubseries,
            forceRefresh = forceRefresh,
        )
    }

    when (refreshed) {
        is AppResult.Error -> {
            mutableUiState.update { state ->
                state.copy(
                    isLoading = false,
                    isRefreshing = false,
                    errorMessage =
                        if (state.entries.isNotEmpty()) {
                            // When entries are already shown, the earlier error text is kept, so a
                            // failed refresh over visible content doesn't surface this failure's
                            // message.
                            state.errorMessage
                        } else {
                            refreshed.message
                        },
                    isOffline = true,
                )
            }
            return
        }
        is AppResult.Success -> Unit
    }

    val update = refreshed.value
    // An empty non-forced result with nothing cached locally is retried as a forced refresh.
    if (update.entries.isEmpty() && !forceRefresh && !hasLocalEntries) {
        refresh(policy = DetailRefreshPolicy.Force)
        return
    }

    if (update.entries.isEmpty() && resolvedSeriesId != null) {
        // Stored with collapseSubseries false, whatever the current collapse setting is.
        sessionRepository.cacheSeriesDetail(
            seriesId = resolvedSeriesId,
            collapseSubseries = false,
            entries = emptyList(),
        )
    }
    mutableUiState.update { state ->
        state.applyRefreshSuccess(
            entries = update.entries,
            hasCollapsibleSubseries = update.hasCollapsibleSubseries,
        )
    }
}
