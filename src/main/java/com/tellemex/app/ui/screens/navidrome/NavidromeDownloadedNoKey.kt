/*
 * Returns null for every item, whatever the item is.
 */
package com.tellemex.app.ui.screens.navidrome

import kotlin.jvm.internal.Lambda

object NavidromeDownloadedNoKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
