/*
 * A requested sleep timer: either a minute count or chapter end.
 */
package com.tellemex.app.ui.screens

internal sealed interface PendingSleepTimerRequest {
    data class Minutes(val minutes: Int) : PendingSleepTimerRequest

    object EndOfChapter : PendingSleepTimerRequest
}
