/*
 * Holds one playlist's id and name; counts and duration may be null, and artwork defaults to an
 * empty list.
 */
package com.tellemex.app.core.model

data class NavidromePlaylist(
    val id: String,
    val name: String,
    val songCount: Int? = null,
    val durationSeconds: Int? = null,
    val artworkUrls: List<String> = emptyList(),
)
