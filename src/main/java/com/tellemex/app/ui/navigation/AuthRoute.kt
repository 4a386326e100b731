/*
 * Builds the sign-in routes the main shell navigates to, URL-encoding the server name and address
 * so any typed text fits in one query value.
 */
package com.tellemex.app.ui.navigation

import android.net.Uri

/** Routes of the Audiobookshelf sign-in pages that callers build. */
object AuthRoute {
    const val LibraryPicker = "auth/library_picker"

    /** Matches "auth/login?serverName={serverName}&baseUrl={baseUrl}"; both values encoded. */
    fun loginRoute(serverName: String, baseUrl: String) =
        "auth/login?serverName=${Uri.encode(serverName)}&baseUrl=${Uri.encode(baseUrl)}"
}
