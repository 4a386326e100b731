/*
 * A content-type function that returns null for every artist, so no artist gets a content type.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeArtist

object NavidromeArtistsDefaultContentType : (NavidromeArtist) -> Nothing? {
    override fun invoke(p1: NavidromeArtist): Nothing? {
        return null
    }
}
