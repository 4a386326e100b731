package com.tellemex.app.core.model

/**
 * An Audiobookshelf library.
 */
data class Library(
    val id: String,
    val name: String,
)
