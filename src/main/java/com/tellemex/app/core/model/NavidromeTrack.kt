package com.tellemex.app.core.model

/**
 * A song as the app plays and lists it. Radio stations become tracks with an id starting with
 * "radio:" and their station URL as [streamUrl]. Album and artist ids may be missing.
 */
data class NavidromeTrack(
    val id: String,
    val title: String,
    val artistName: String,
    val albumName: String,
    val albumId: String? = null,
    val artistId: String? = null,
    val trackNumber: Int? = null,
    val durationSeconds: Int? = null,
    val coverUrl: String? = null,
    val streamUrl: String,
)
