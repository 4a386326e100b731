/*
 * How a sleep timer was chosen: preset, custom value, or chapter end.
 */
package com.tellemex.app.ui.screens

internal enum class PlayerTimerSelectionType {
    Preset,
    Custom,
    EndOfChapter,
}
