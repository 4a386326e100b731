/*
 * Maps an index to the key function applied to items[index]; the key is non-null by type.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class AlbumShelfKey(
    private val key: (NavidromeAlbum) -> Any,
    private val items: List<NavidromeAlbum>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
