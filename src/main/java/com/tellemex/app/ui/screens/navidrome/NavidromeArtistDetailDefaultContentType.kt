/*
 * A content-type function that returns null for every album, so no album gets a content type.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum

object NavidromeArtistDetailDefaultContentType : (NavidromeAlbum) -> Nothing? {
    override fun invoke(p1: NavidromeAlbum): Nothing? {
        return null
    }
}
