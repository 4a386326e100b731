/*
 * Turns a per-item key function into an index-based key lookup over the captured list, the form
 * lazy list builders expect.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

internal class NarratorsBrowseKeyProvider(
    private val key: (NamedEntitySummary) -> Any,
    private val items: List<NamedEntitySummary>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
