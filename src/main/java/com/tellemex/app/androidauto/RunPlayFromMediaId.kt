/*
 * Plays the given media ID, turning a null ID into an empty string.
 */
package com.tellemex.app.androidauto

internal suspend fun TelleMexCarMediaService.runPlayFromMediaId(mediaId: String?) {
    handlePlayFromMediaId(mediaId.orEmpty())
}
