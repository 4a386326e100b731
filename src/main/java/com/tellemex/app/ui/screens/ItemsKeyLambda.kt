package com.tellemex.app.ui.screens

import kotlin.jvm.internal.Lambda

/** Maps a list index to the key of the item at that index. */
internal class ItemsKeyLambda(
    private val key: Function1<ToggleSectionItem, Any>,
    private val items: List<ToggleSectionItem>,
) : Lambda<Any>(1), (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException if index is outside items; the key must stay unique across
     * items.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
