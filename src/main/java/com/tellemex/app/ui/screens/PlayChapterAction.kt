/*
 * Zero-argument callback that asks BookDetailViewModel to play from one fixed chapter's start,
 * chosen when the instance is made.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookChapter

internal class PlayChapterAction(
    private val viewModel: BookDetailViewModel,
    private val chapter: BookChapter,
) : () -> Unit {
    override fun invoke() {
        // Plays from the chapter's start offset in seconds.
        viewModel.playChapter(chapter.startSeconds)
    }
}
