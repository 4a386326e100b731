/*
 * Adapts a per-item content-type function to an index-based one by looking the item up in the
 * captured list.
 */
package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.Lambda

class NavidromeDownloadedItemContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
