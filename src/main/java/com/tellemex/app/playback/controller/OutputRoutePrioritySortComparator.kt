/*
 * Ranks output route candidates highest priority first by comparing b's priority before a's.
 */
package com.tellemex.app.playback.controller

private class OutputRoutePrioritySortComparator : Comparator<PlaybackController.OutputRouteCandidate> {
    override fun compare(a: PlaybackController.OutputRouteCandidate, b: PlaybackController.OutputRouteCandidate): Int {
        return compareValues(b.priority, a.priority)
    }
}
