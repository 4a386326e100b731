/*
 * Wraps another route comparator and, only when it returns 0, falls back to the controller's
 * resolved device names, lowercased, so equally ranked candidates sort alphabetically regardless
 * of letter case.
 */
package com.tellemex.app.playback.controller

internal class OutputRouteNameTieBreakComparator(
    private val comparator: Comparator<PlaybackController.OutputRouteCandidate>,
    private val controller: PlaybackController,
) : Comparator<PlaybackController.OutputRouteCandidate> {
    override fun compare(a: PlaybackController.OutputRouteCandidate, b: PlaybackController.OutputRouteCandidate): Int {
        val base = comparator.compare(a, b)
        if (base != 0) return base
        val aName = controller.resolveOutputDeviceName(a.device).lowercase()
        val bName = controller.resolveOutputDeviceName(b.device).lowercase()
        return compareValues(aName, bName)
    }
}
