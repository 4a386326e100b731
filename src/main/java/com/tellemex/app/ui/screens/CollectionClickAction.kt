/*
 * Binds one collection to the click handler, returning a no-argument callback that forwards it.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

internal fun CollectionClickAction(
    onCollectionClick: (NamedEntitySummary) -> Unit,
    collection: NamedEntitySummary
): () -> Unit {
    return { onCollectionClick(collection) }
}
