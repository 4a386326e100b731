/*
 * Finds the chapter index for a playback position from a list of chapter start times.
 */
package com.tellemex.app.playback.controller

private const val CHAPTER_INDEX_SEEK_TOLERANCE_MS = 200L

internal fun resolveCurrentChapterIndex(chapterStartsMs: List<Long>, positionMs: Long): Int {
    if (chapterStartsMs.isEmpty()) return 0

    val clampedPositionMs = positionMs.coerceAtLeast(0L)
    // The 200 ms lead makes a seek that lands just before a start count as that chapter, e.g. 4900
    // ms for a 5000 ms start.
    val seekTargetMs = clampedPositionMs + CHAPTER_INDEX_SEEK_TOLERANCE_MS
    // Positions before the first start fall back to index 0.
    return chapterStartsMs.indexOfLast { it <= seekTargetMs }.takeIf { it >= 0 } ?: 0
}
