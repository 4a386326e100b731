package com.tellemex.app.data.repo

// Groups track ids by themselves, e.g. for counting occurrences during a reorder.
internal fun targetTrackIdGrouping(trackIds: Iterable<String>): Grouping<String, String> {
    // Keyed by the id itself, so duplicate target ids can be counted.
    return trackIds.groupingBy { trackId -> trackId }
}
