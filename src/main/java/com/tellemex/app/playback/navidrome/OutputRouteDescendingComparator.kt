/*
 * Sorts output route candidates by priority, highest first. The arguments to compareValues are
 * swapped, and equal priorities compare as zero.
 */
package com.tellemex.app.playback.navidrome

import java.util.Comparator
import kotlin.comparisons.compareValues

class OutputRouteDescendingComparator : Comparator<NavidromePlayerController.OutputRouteCandidate> {
    override fun compare(a: NavidromePlayerController.OutputRouteCandidate, b: NavidromePlayerController.OutputRouteCandidate): Int =
        compareValues(b.priority, a.priority)
}
