/*
 * Passes each car session snapshot that a flow emits to the service, which applies it as it
 * arrives.
 */
package com.tellemex.app.androidauto

import kotlinx.coroutines.flow.FlowCollector

internal class ObservePlaybackStateCollector(
    private val service: TelleMexCarMediaService,
) : FlowCollector<TelleMexCarMediaService.CarSessionSnapshot> {
    override suspend fun emit(value: TelleMexCarMediaService.CarSessionSnapshot) {
        service.applySessionSnapshot(value)
    }
}
