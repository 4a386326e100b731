package com.tellemex.app.data.repo

// Groups track ids by themselves, e.g. for counting occurrences during a reorder.
internal fun serverTrackIdGrouping(trackIds: Iterable<String>): Grouping<String, String> {
    // Each id is its own key, so eachCount() gives occurrences per id.
    return trackIds.groupingBy { trackId -> trackId }
}
