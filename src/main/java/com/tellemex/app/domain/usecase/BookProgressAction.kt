package com.tellemex.app.domain.usecase

/** What a book's menu does to its progress. */
enum class BookProgressAction { MarkFinished, MarkUnfinished, ResetProgress }

/** The message a screen shows once the action is done. */
data class BookProgressActionResult(val message: String)
