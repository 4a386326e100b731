/*
 * Turns the four cached rows for one book into a single BookDetail, or null when no summary row
 * exists. The combine in ObserveBookDetailFlatMapLatestLambda uses it as its transform, so it runs
 * again whenever any of the four DAO flows emits. The summary row supplies the book model. Fields
 * from the detail row are optional. Chapter and bookmark rows are mapped one to one, keeping list
 * order.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.BookDetail

/**
 * The repo is held only for its toModel extension on the summary entity. The book id is stamped
 * onto every bookmark built here.
 */
internal class ObserveBookDetailCombiner(
    private val repo: SessionRepositoryImpl,
    private val normalizedBookId: String,
) : (
    com.tellemex.app.core.database.BookSummaryEntity?,
    com.tellemex.app.core.database.BookDetailEntity?,
    List<com.tellemex.app.core.database.BookChapterEntity>,
    List<com.tellemex.app.core.database.BookBookmarkEntity>,
) -> BookDetail? {
    override fun invoke(
        summaryEntity: com.tellemex.app.core.database.BookSummaryEntity?,
        detailEntity: com.tellemex.app.core.database.BookDetailEntity?,
        chapterEntities: List<com.tellemex.app.core.database.BookChapterEntity>,
        bookmarkEntities: List<com.tellemex.app.core.database.BookBookmarkEntity>,
    ): BookDetail? {
        // Without a cached summary there is no detail to show.
        val summary = summaryEntity ?: return null
        // publishedYear falls back to the summary's year when the detail row is absent or its year
        // is null. Description and sizeBytes have no fallback and stay null.
        return BookDetail(
            book = with(repo) { summary.toModel() },
            description = detailEntity?.description,
            publishedYear = detailEntity?.publishedYear ?: summary.publishedYear,
            sizeBytes = detailEntity?.sizeBytes,
            chapters =
                chapterEntities.map {
                    com.tellemex.app.core.model.BookChapter(
                        title = it.title,
                        startSeconds = it.startSeconds,
                        endSeconds = it.endSeconds,
                    )
                },
            bookmarks =
                bookmarkEntities.map {
                    // bookId comes from normalizedBookId, not from the bookmark row.
                    com.tellemex.app.core.model.BookBookmark(
                        id = it.id,
                        bookId = normalizedBookId,
                        title = it.title,
                        timeSeconds = it.timeSeconds,
                        createdAtMs = it.createdAtMs,
                    )
                },
        )
    }
}
