/*
 * Returns a callback that closes the collection's menu and marks that collection as the pending
 * delete target.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NamedEntitySummary

internal fun DeleteCollectionAction(
    collection: NamedEntitySummary,
    menuExpanded: MutableState<Boolean>,
    deleteTarget: MutableState<NamedEntitySummary?>
): () -> Unit {
    return {
        menuExpanded.value = false
        deleteTarget.value = collection
    }
}
