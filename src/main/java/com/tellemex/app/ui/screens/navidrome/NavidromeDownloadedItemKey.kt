/*
 * Adapts a per-item key function to an index-based one, so the key for index i comes from
 * items[i].
 */
package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.Lambda

class NavidromeDownloadedItemKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
