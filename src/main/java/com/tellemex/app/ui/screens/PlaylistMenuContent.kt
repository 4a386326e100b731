/*
 * Builds the two entries of a playlist's overflow menu. Each click handler closes the menu and
 * writes the playlist into a caller-owned state: renameTarget, with nameInput prefilled, or
 * deleteTarget. The caller observes those states to open the matching dialog. Handlers are
 * remembered, so recompositions with the same playlist reuse one instance.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.ui.components.AppDropdownMenuItem

// Entries of a playlist's overflow menu: rename and delete.
internal class PlaylistMenuContent(
    private val nameInput: MutableState<kotlin.String>,
    private val playlist: NamedEntitySummary,
    private val menuExpanded: MutableState<kotlin.Boolean>,
    private val renameTarget: MutableState<NamedEntitySummary?>,
    private val deleteTarget: MutableState<NamedEntitySummary?>
) {
    /**
     * The ColumnScope is received as a parameter but never used.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        AppDropdownMenuItem(
            text = { Text("Rename") },
            onClick = remember(nameInput, playlist) {
                RenamePlaylistAction(playlist, menuExpanded, nameInput, renameTarget)
            }
        )
        AppDropdownMenuItem(
            text = { Text("Delete") },
            onClick = remember(playlist) {
                DeletePlaylistAction(playlist, menuExpanded, deleteTarget)
            }
        )
    }
}

// Closes the menu and opens the rename dialog prefilled with the playlist's name.
private class RenamePlaylistAction(
    private val playlist: NamedEntitySummary,
    private val menuExpanded: MutableState<kotlin.Boolean>,
    private val nameInput: MutableState<kotlin.String>,
    private val renameTarget: MutableState<NamedEntitySummary?>
) : () -> kotlin.Unit {
    override fun invoke() {
        menuExpanded.value = false
        // Prefills the input with the playlist's current name, so the user edits a copy and not
        // the playlist.
        nameInput.value = playlist.name
        renameTarget.value = playlist
    }
}

// Closes the menu and asks for confirmation to delete the playlist.
private class DeletePlaylistAction(
    private val playlist: NamedEntitySummary,
    private val menuExpanded: MutableState<kotlin.Boolean>,
    private val deleteTarget: MutableState<NamedEntitySummary?>
) : () -> kotlin.Unit {
    override fun invoke() {
        menuExpanded.value = false
        // A non-null deleteTarget triggers the confirmation; nothing here resets it to null.
        deleteTarget.value = playlist
    }
}
