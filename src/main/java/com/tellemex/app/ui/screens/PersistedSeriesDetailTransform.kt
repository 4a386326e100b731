/*
 * Normalizes the series id so that blank input becomes null, and passes the collapse flag through
 * unchanged.
 */
package com.tellemex.app.ui.screens

internal class PersistedSeriesDetailTransform {
    operator fun invoke(seriesId: String?, collapseSubseries: Boolean): Pair<String?, Boolean> {
        // For example, " s1 " becomes "s1", while "  " becomes null.
        return seriesId?.trim()?.takeIf { it.isNotBlank() } to collapseSubseries
    }
}
