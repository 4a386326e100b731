/*
 * Key function that ignores its argument and returns null for every input.
 */
package com.tellemex.app.ui.screens

internal object CollectionsBrowseDefaultKey : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
