/*
 * File-private track model holding title, artist and duration, all as display strings.
 */
package com.tellemex.app.ui.screens

private data class MockTrack(
    val title: String,
    val artist: String,
    val duration: String,
)
