/*
 * Checks resolveCurrentChapterIndex with chapter starts given in milliseconds. A position slightly
 * before a start already counts as that chapter: 150 ms early does, 300 ms early does not. A
 * position before the first start, or an empty list, gives 0, and a position past the last start
 * gives the last index.
 */
package com.tellemex.app.playback.controller

import org.junit.Assert.assertEquals
import org.junit.Test

class PlaybackChapterResolverTest {
    private val starts = listOf(0L, 60_000L, 120_000L)

    @Test
    fun aSeekJustBeforeAChapterStartCountsAsThatChapter() {
        assertEquals(1, resolveCurrentChapterIndex(starts, 59_850L))
        assertEquals(0, resolveCurrentChapterIndex(starts, 59_700L))
    }

    @Test
    fun positionsBeforeTheFirstStartAndEmptyListsFallBackToZero() {
        assertEquals(0, resolveCurrentChapterIndex(listOf(5_000L, 10_000L), -1_000L))
        assertEquals(0, resolveCurrentChapterIndex(emptyList(), 42L))
        assertEquals(2, resolveCurrentChapterIndex(starts, 999_999L))
    }
}
