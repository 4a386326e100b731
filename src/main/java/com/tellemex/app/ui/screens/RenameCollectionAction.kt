/*
 * Returns a callback that closes the menu, fills the name input with the collection's current
 * name, and sets it as rename target.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NamedEntitySummary

internal fun RenameCollectionAction(
    collection: NamedEntitySummary,
    menuExpanded: MutableState<Boolean>,
    nameInput: MutableState<String>,
    renameTarget: MutableState<NamedEntitySummary?>
): () -> Unit {
    return {
        menuExpanded.value = false
        // The old name is filled in before renameTarget is set.
        nameInput.value = collection.name
        renameTarget.value = collection
    }
}
