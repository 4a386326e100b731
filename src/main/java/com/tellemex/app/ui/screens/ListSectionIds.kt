/*
 * Compile-time string keys identifying list sections; each value is the section's name in
 * lowercase.
 */
package com.tellemex.app.ui.screens

object ListSectionIds {
    const val BOOKMARKS = "bookmarks"
    const val PLAYLISTS = "playlists"
    const val COLLECTIONS = "collections"
    const val SERIES = "series"
    const val DOWNLOADED = "downloaded"
    const val AUTHORS = "authors"
    const val NARRATORS = "narrators"
    const val GENRES = "genres"
    const val BOOKS = "books"
}
