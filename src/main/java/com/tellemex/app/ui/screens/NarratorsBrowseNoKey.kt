/*
 * Item function that returns null for every narrator summary, whatever its fields.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

internal object NarratorsBrowseNoKey : (NamedEntitySummary) -> Any? {
    override fun invoke(item: NamedEntitySummary): Any? = null
}
