/*
 * Wraps an upstream flow of series ids so every collection routes its values through
 * CollapseAvailabilityMapCollector before they reach the collector.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CollapseAvailabilityMappedFlow(private val upstream: Flow<String?>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(CollapseAvailabilityMapCollector(collector))
    }
}
