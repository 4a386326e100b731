/*
 * An output device's nullable id, display name and type label.
 */
package com.tellemex.app.playback.controller

data class PlaybackOutputDevice(
    val id: Int?,
    val name: String,
    val typeLabel: String,
)
