/*
 * Orders book chapters by ascending startSeconds, so the earliest-starting chapter sorts first.
 */
package com.tellemex.app.playback.controller

import com.tellemex.app.core.model.BookChapter

internal class ChapterStartSecondsComparator : Comparator<BookChapter> {
    override fun compare(a: BookChapter, b: BookChapter): Int {
        return compareValues(a.startSeconds, b.startSeconds)
    }
}
