/*
 * A click callback for one artist that first calls commitCurrentQuery on the search view model and
 * then passes the artist's id to onOpenArtist.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeArtist

internal class OpenArtistAction(
    private val viewModel: NavidromeSearchViewModel,
    private val onOpenArtist: (String) -> Unit,
    private val artist: NavidromeArtist,
) : () -> Unit {
    override fun invoke() {
        viewModel.commitCurrentQuery()
        onOpenArtist(artist.id)
    }
}
