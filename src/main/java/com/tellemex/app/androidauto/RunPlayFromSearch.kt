/*
 * Plays from a search query, turning a null query into an empty string.
 */
package com.tellemex.app.androidauto

internal suspend fun TelleMexCarMediaService.runPlayFromSearch(query: String?) {
    handlePlayFromSearch(query.orEmpty())
}
