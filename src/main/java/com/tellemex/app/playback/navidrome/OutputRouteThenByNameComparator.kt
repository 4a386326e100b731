/*
 * Extends another candidate comparator by breaking its ties with lowercased resolved device names.
 * For example, equal priorities with "Speaker" and "bluetooth" place "bluetooth" first.
 */
package com.tellemex.app.playback.navidrome

import java.util.Comparator
import kotlin.comparisons.compareValues

class OutputRouteThenByNameComparator(
    private val previous: Comparator<NavidromePlayerController.OutputRouteCandidate>,
    private val controller: NavidromePlayerController,
) : Comparator<NavidromePlayerController.OutputRouteCandidate> {
    /**
     * The name comparison runs only when the wrapped comparator returns zero.
     */
    override fun compare(a: NavidromePlayerController.OutputRouteCandidate, b: NavidromePlayerController.OutputRouteCandidate): Int =
        previous.compare(a, b).takeIf { it != 0 }
            ?: compareValues(
                controller.resolveOutputDeviceName(a.device).lowercase(),
                controller.resolveOutputDeviceName(b.device).lowercase(),
            )
}
