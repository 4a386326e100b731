/*
 * Sorts output route candidates by descending priority: the arguments are swapped, so priority 3
 * precedes priority 1.
 */
package com.tellemex.app.playback.controller

internal class OutputRoutePriorityDescendingComparator : Comparator<PlaybackController.OutputRouteCandidate> {
    override fun compare(a: PlaybackController.OutputRouteCandidate, b: PlaybackController.OutputRouteCandidate): Int {
        return compareValues(b.priority, a.priority)
    }
}
