/*
 * Function object that ignores its argument and always returns null.
 */
package com.tellemex.app.ui.screens

internal data object ChapterBookmarkNullKey : (Any?) -> Nothing? {
        override fun invoke(p1: Any?): Nothing? {
            return null
        }
    }
