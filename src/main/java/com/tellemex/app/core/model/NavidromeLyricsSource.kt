package com.tellemex.app.core.model

/**
 * An external lyrics service (LRCLIB-style API) asked when the server has no lyrics.
 */
data class NavidromeLyricsSource(
    val id: String,
    val name: String,
    val baseUrl: String,
)
