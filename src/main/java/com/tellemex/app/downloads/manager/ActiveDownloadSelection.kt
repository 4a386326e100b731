/*
 * Holds the active server and library ids, each defaulting to empty.
 */
package com.tellemex.app.downloads.manager

data class ActiveDownloadSelection(
    val serverId: String = "",
    val libraryId: String = ""
)
