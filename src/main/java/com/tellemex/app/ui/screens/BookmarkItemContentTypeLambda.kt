package com.tellemex.app.ui.screens

import kotlin.jvm.internal.Lambda

/**
 * Every type is null, yet an index outside items still throws from the read.
 */
class BookmarkItemContentTypeLambda(
    private val items: List<Any?>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Every item has a null content type; the lookup still checks the index.
        items[index]
        return null
    }
}
