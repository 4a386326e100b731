/*
 * Answers a media browser's search request by finding the items that match query and sending them
 * through the result.
 */
package com.tellemex.app.androidauto

import android.support.v4.media.MediaBrowserCompat

import androidx.media.MediaBrowserServiceCompat

internal suspend fun TelleMexCarMediaService.searchChildrenAndSend(
    result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>,
    query: String,
) {
    result.sendResult(searchChildrenFor(query))
}
