/*
 * Normalizes each upstream series id before passing it on, so " abc " becomes "abc" while null or
 * blank text becomes null.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector

internal class CollapseAvailabilityMapCollector(private val downstream: FlowCollector<String?>) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val seriesId = value?.trim()?.takeIf(String::isNotBlank)
        downstream.emit(seriesId)
    }
}
