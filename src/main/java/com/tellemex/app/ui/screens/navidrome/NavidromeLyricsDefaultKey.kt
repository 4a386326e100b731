package com.tellemex.app.ui.screens.navidrome

/**
 * Default content type for the plain lyrics list: every line has the `null` content type.
 */
internal object NavidromeLyricsDefaultKey : (Any?) -> Any? {
    /**
     * Takes Any? so it fits any list element type; the argument is ignored.
     */
    @Suppress("unused")
    override fun invoke(item: Any?): Any? = null
}
