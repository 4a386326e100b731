/*
 * Runs a custom action, turning a null action into an empty string.
 */
package com.tellemex.app.androidauto

internal suspend fun TelleMexCarMediaService.runCustomAction(action: String?) {
    handleCustomAction(action.orEmpty())
}
