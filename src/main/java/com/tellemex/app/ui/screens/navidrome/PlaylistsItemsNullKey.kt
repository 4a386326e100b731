/*
 * Returns null for every argument and ignores its input.
 */
package com.tellemex.app.ui.screens.navidrome

object PlaylistsItemsNullKey : Function1<Any?, Void?> {
    override operator fun invoke(it: Any?): Void? =
        null
}
