/*
 * Chooses which series entries to present from the cached memberships. Entries built from the
 * uncollapsed memberships win and go through presentPersistedSeriesContents, with the cached
 * summary supplying only the series name.
 */
package com.tellemex.app.data.repo

internal suspend fun SessionRepositoryImpl.seriesDetailEntries(
    serverId: String,
    libraryId: String,
    normalizedSeriesId: String,
    collapseSubseries: Boolean,
    memberships: List<com.tellemex.app.core.database.SeriesMembershipEntity>,
    fallbackSummary: com.tellemex.app.core.database.SeriesSummaryEntity?,
    collapsedMemberships: List<com.tellemex.app.core.database.SeriesMembershipEntity>,
): List<com.tellemex.app.core.model.SeriesDetailEntry> {
    val persisted = memberships.toSeriesDetailEntries(serverId = serverId, libraryId = libraryId)
    return when {
        persisted.isNotEmpty() ->
            presentPersistedSeriesContents(
                serverId = serverId,
                libraryId = libraryId,
                normalizedSeriesId = normalizedSeriesId,
                collapseSubseries = collapseSubseries,
                persistedEntries = persisted,
                seriesName = fallbackSummary?.name,
            )
        // Reached only when the uncollapsed memberships give no entries. The collapsed memberships
        // are then used only if the caller asked to collapse subseries; otherwise the result is
        // empty.
        collapseSubseries -> collapsedMemberships.toSeriesDetailEntries(serverId = serverId, libraryId = libraryId)
        else -> emptyList()
    }
}
