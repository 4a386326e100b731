package com.tellemex.app.ui.screens

/**
 * Kind of timer pick; EndOfChapter parallels PendingSleepTimerRequest.EndOfChapter.
 */
private enum class PlayerTimerSelectionType {
    Preset,
    Custom,
    EndOfChapter,
}
