/*
 * Three options for when a resumed player starts progress updates, ordered from earliest to none.
 */
package com.tellemex.app.playback.controller

/**
 * When a resumed player starts its progress updates: now, once audio focus is gained, or never.
 */
enum class ResumeProgressUpdateMode {
    Immediate,
    OnAudioFocusGain,
    Never,
}
