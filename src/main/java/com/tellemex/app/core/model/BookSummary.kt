package com.tellemex.app.core.model

/**
 * One Audiobookshelf book as lists show it. progressPercent runs from 0.0 to 1.0.
 */
data class BookSummary(
    val id: String,
    val libraryId: String,
    val title: String,
    val authorName: String,
    val narratorName: String?,
    val narratorNames: List<String> = emptyList(),
    val durationSeconds: Double? = null,
    val coverUrl: String? = null,
    val seriesName: String? = null,
    val seriesNames: List<String> = emptyList(),
    val seriesIds: List<String> = emptyList(),
    val seriesSequence: Double? = null,
    val genres: List<String> = emptyList(),
    val publishedYear: String? = null,
    val addedAtMs: Long? = null,
    val authorIds: List<String> = emptyList(),
    val progressPercent: Double? = null,
    val currentTimeSeconds: Double? = null,
    val isFinished: Boolean = false,
)
