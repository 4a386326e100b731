/*
 * Turns a chapter into a callback that passes its start offset, in seconds as a Double, to the
 * play handler.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookChapter

internal class ChapterPlayAction(
    private val onPlayChapter: (Double) -> Unit,
    private val chapter: BookChapter,
) : () -> Unit {
    override fun invoke() {
        onPlayChapter(chapter.startSeconds)
    }
}
