/*
 * Builds detail-page routes by percent-encoding each free-text value with Uri.encode and adding
 * optional query parameters only when a value is given. The constants are the route patterns and
 * argument names that the main shell registers.
 */
package com.tellemex.app.ui.navigation

import android.net.Uri

/**
 * Routes of the main shell's detail pages. Names and ids are free text, so each is encoded
 * as one path segment or query value; navigation decodes the arguments again.
 */
object DetailRoute {
    const val BookIdArg = "bookId"
    const val AuthorNameArg = "authorName"
    const val SeriesNameArg = "seriesName"
    const val Book = "main/book/{$BookIdArg}"
    const val Author = "main/author/{$AuthorNameArg}"
    /**
     * The seriesId query part is optional in this pattern, so a route built by series without an
     * id still matches it.
     */
    const val Series = "main/series/{$SeriesNameArg}?seriesId={seriesId}"

    fun book(bookId: String) = "main/book/${Uri.encode(bookId)}"

    fun author(authorName: String) = "main/author/${Uri.encode(authorName)}"

    fun narrator(narratorName: String) = "main/narrator/${Uri.encode(narratorName)}"

    fun genre(genreName: String) = "main/genre/${Uri.encode(genreName)}"

    fun series(seriesName: String, seriesId: String? = null) =
        "main/series/${Uri.encode(seriesName)}" + query("seriesId", seriesId)

    /** Same arguments as [series], for a subseries page. */
    fun subseries(seriesName: String, seriesId: String? = null) =
        "main/subseries/${Uri.encode(seriesName)}" + query("seriesId", seriesId)

    fun collection(collectionId: String, collectionName: String?) =
        "main/collection/${Uri.encode(collectionId)}" + query("collectionName", collectionName)

    fun playlist(playlistId: String, playlistName: String?) =
        "main/playlist/${Uri.encode(playlistId)}" + query("playlistName", playlistName)

    /**
     * A null value gives an empty string, so no "?" is added. For example, query("seriesId", "a
     * b") gives "?seriesId=a%20b", while an empty value still gives "?seriesId=".
     */
    private fun query(name: String, value: String?) = value?.let { "?$name=${Uri.encode(it)}" }.orEmpty()
}
