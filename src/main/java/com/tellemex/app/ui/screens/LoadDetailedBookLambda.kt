/*
 * Builds a DetailedSeriesBook for one summary by fetching the book's detail and merging its series
 * data in, or by using only the summary when that fails.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.AppResult

internal class LoadDetailedBookLambda(
    private val model: SeriesDetailViewModel,
    private val original: BookSummary,
) {
    suspend operator fun invoke(): SeriesDetailViewModel.DetailedSeriesBook {
        // Any non-success result or missing book leaves detail null and selects the fallback
        // branch.
        val detail = (model.sessionRepository.fetchBookDetail(original.id, false) as? AppResult.Success)
            ?.value
            ?.book
        val merged = if (detail != null) {
            // Sequence order: parsed from the detail's series name, then its title, then the
            // detail's field, then the original's.
            val mergedSequence = extractSeriesSequenceFromText(detail.seriesName.orEmpty())
                ?: extractSeriesSequenceFromText(detail.title)
                ?: detail.seriesSequence
                ?: original.seriesSequence
            original.copy(
                seriesName = detail.seriesName ?: original.seriesName,
                seriesNames = detail.seriesNames.ifEmpty { original.seriesNames },
                seriesIds = detail.seriesIds.ifEmpty { original.seriesIds },
                seriesSequence = mergedSequence,
            )
        } else {
            // Here the title is parsed before the series name, the reverse of the branch above.
            original.copy(
                seriesSequence = extractSeriesSequenceFromText(original.title)
                    ?: extractSeriesSequenceFromText(original.seriesName.orEmpty())
                    ?: original.seriesSequence,
            )
        }
        // An empty detail list falls back to the merged list, which then already holds the
        // original's.
        return SeriesDetailViewModel.DetailedSeriesBook(
            book = merged,
            seriesNames = detail?.seriesNames?.ifEmpty { merged.seriesNames } ?: merged.seriesNames,
            seriesIds = detail?.seriesIds?.ifEmpty { merged.seriesIds } ?: merged.seriesIds,
        )
    }
}
