/*
 * Ignores its argument and returns null for every item.
 */
package com.tellemex.app.ui.screens.navidrome

internal object AlbumShelfDefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
