/*
 * A click callback for one album that first calls commitCurrentQuery on the search view model and
 * then passes the album's id to onOpenAlbum.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

internal class OpenAlbumAction(
    private val viewModel: NavidromeSearchViewModel,
    private val onOpenAlbum: (String) -> Unit,
    private val album: NavidromeAlbum,
) : () -> Unit {
    override fun invoke() {
        viewModel.commitCurrentQuery()
        onOpenAlbum(album.id)
    }
}
