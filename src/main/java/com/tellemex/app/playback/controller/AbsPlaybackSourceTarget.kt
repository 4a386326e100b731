/*
 * Holds a playback URL together with the name-value header pairs that go with it.
 */
package com.tellemex.app.playback.controller

data class AbsPlaybackSourceTarget(
    val playbackUrl: String,
    val headers: Map<String, String>
)
