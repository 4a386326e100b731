/*
 * Maps an index to the key function applied to items[index]; the key is non-null by type.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeArtist

internal class ArtistShelfKey(
    private val key: (NavidromeArtist) -> Any,
    private val items: List<NavidromeArtist>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
