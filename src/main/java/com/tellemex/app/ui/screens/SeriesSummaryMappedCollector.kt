/*
 * Trims each emitted string and passes null downstream in place of blank or null values.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector

class SeriesSummaryMappedCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        collector.emit(value?.trim()?.takeIf(String::isNotBlank))
    }
}
