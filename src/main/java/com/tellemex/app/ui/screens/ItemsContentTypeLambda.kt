package com.tellemex.app.ui.screens

import kotlin.jvm.internal.Lambda

/** Maps a list index to the content type of the item at that index. */
internal class ItemsContentTypeLambda(
    private val contentType: Function1<ToggleSectionItem, Any?>,
    private val items: List<ToggleSectionItem>,
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Reads items by the same index as the key lambda, so both must be built from the same list.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
