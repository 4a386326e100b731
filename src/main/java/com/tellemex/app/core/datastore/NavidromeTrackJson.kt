package com.tellemex.app.core.datastore

import com.tellemex.app.core.model.NavidromeTrack
import org.json.JSONObject

// The stored form of a track, for the favourites and the player's snapshot.

internal fun NavidromeTrack.toJson(): JSONObject = JSONObject()
    .put("id", id).put("title", title).put("artistName", artistName).put("albumName", albumName)
    .put("albumId", albumId).put("artistId", artistId).put("trackNumber", trackNumber)
    .put("durationSeconds", durationSeconds).put("coverUrl", coverUrl).put("streamUrl", streamUrl)

internal fun JSONObject.toNavidromeTrack(): NavidromeTrack {
    fun text(name: String) = if (isNull(name)) null else optString(name)
    fun number(name: String) = if (isNull(name)) null else optInt(name)
    return NavidromeTrack(
        id = getString("id"),
        title = optString("title"),
        artistName = optString("artistName"),
        albumName = optString("albumName"),
        albumId = text("albumId"),
        artistId = text("artistId"),
        trackNumber = number("trackNumber"),
        durationSeconds = number("durationSeconds"),
        coverUrl = text("coverUrl"),
        streamUrl = optString("streamUrl"),
    )
}
