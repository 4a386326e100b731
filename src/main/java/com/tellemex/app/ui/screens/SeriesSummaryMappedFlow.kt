/*
 * Wraps the upstream flow so that every collector receives trimmed strings, with null for blank
 * ones.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SeriesSummaryMappedFlow(
    private val upstream: Flow<String?>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(SeriesSummaryMappedCollector(collector))
    }
}
