/*
 * Answers a media browser's children request for parentId by loading that item list and sending it
 * through the result.
 */
package com.tellemex.app.androidauto

import android.support.v4.media.MediaBrowserCompat

import androidx.media.MediaBrowserServiceCompat

internal suspend fun TelleMexCarMediaService.loadChildrenAndSend(
    result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>,
    parentId: String,
) {
    result.sendResult(loadChildrenFor(parentId))
}
