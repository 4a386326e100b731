/*
 * Binds one playlist to a click callback, giving a no-argument handler that passes that playlist
 * along.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

internal class PlaylistClickAction(
    private val onPlaylistClick: (NamedEntitySummary) -> kotlin.Unit,
    private val playlist: NamedEntitySummary
) : () -> kotlin.Unit {
    override fun invoke() {
        onPlaylistClick(playlist)
    }
}
