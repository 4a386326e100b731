/*
 * Error's Nothing type lets one Error stand for any AppResult<T>.
 */
package com.tellemex.app.core.util

/**
 * The outcome of a call that can fail with a message for the user.
 */
sealed class AppResult<out T> {
    data class Success<out T>(val value: T) : AppResult<T>()

    data class Error(val message: String) : AppResult<Nothing>()
}
