/*
 * Watches the active server connection status. Every emission refreshes the controller's cache
 * warmup signature. From the second emission on, a change of server id or effective base URL asks
 * the controller to refresh its playback presentation. The seen flag and the last status live in
 * shared Ref boxes that the caller creates, so they persist across emissions.
 */
package com.tellemex.app.playback.navidrome

import com.tellemex.app.core.model.ActiveServerConnectionStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class NavidromeConnectionChangeCollector(
    private val controller: NavidromePlayerController,
    private val hasObservedStatus: Ref.BooleanRef,
    private val lastStatus: Ref.ObjectRef<ActiveServerConnectionStatus?>,
) : FlowCollector<ActiveServerConnectionStatus?> {
    override suspend fun emit(value: ActiveServerConnectionStatus?) {
        // This runs before the first-emission check, so even the initial status sets the
        // signature.
        controller.playbackCacheWarmupConnectionSignature = controller.buildPlaybackCacheWarmupConnectionSignature(value)
        // The first emission only records the initial status.
        if (!hasObservedStatus.element) {
            hasObservedStatus.element = true
            lastStatus.element = value
            return
        }

        val previous = lastStatus.element
        // Null-safe comparisons mean that going from a status to null counts as a change unless
        // the old id was itself null. For example, a previous status with id "a" followed by null
        // counts as a server change.
        val serverChanged = value?.serverId != previous?.serverId
        val urlChanged = value?.effectiveBaseUrl != previous?.effectiveBaseUrl
        // Server change is checked first. For example, the same server id with a new base URL
        // falls to the second branch, which still refreshes. Every branch stores the new status.
        when {
            serverChanged -> {
                lastStatus.element = value
                controller.refreshPlaybackPresentationForConnectionChange()
            }

            urlChanged -> {
                lastStatus.element = value
                controller.refreshPlaybackPresentationForConnectionChange()
            }

            else -> {
                lastStatus.element = value
            }
        }
    }
}
