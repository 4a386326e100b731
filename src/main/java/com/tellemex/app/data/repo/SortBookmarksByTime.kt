package com.tellemex.app.data.repo

import com.tellemex.app.data.api.AudiobookshelfBookmarkDto

// Bookmarks without a time go last.
internal fun sortBookmarksByTime(bookmarks: List<AudiobookshelfBookmarkDto>): List<AudiobookshelfBookmarkDto> =
    bookmarks.sortedBy { it.timeSeconds ?: Double.MAX_VALUE }
