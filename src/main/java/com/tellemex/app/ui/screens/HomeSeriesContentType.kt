package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesStackSummary

// Maps an item index to the content type of the series at that position.
internal class HomeSeriesContentType(
    private val contentType: (SeriesStackSummary) -> Any?,
    private val items: List<SeriesStackSummary>
) {
    /**
     * Items returning equal content types share reusable compositions; a null result groups the
     * item with all others returning null.
     */
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
