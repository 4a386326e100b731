/*
 * Draws one playlist row of a lazy list and wires its actions. The row click opens the playlist,
 * and a trailing overflow button shows a management menu for renaming or deleting. The class holds
 * the playlist list, the open callback and three MutableState values shared with its caller.
 * nameInput, renameTarget and deleteTarget go into the rename and delete actions. invoke must run
 * inside composition because it uses remember.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

import com.tellemex.app.core.model.NavidromePlaylist

class PlaylistItemContent(
    private val items: List<NavidromePlaylist>,
    private val onOpenPlaylist: (String) -> Unit,
    private val nameInput: MutableState<String>,
    private val renameTarget: MutableState<NavidromePlaylist?>,
    private val deleteTarget: MutableState<NavidromePlaylist?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws if index is outside items, so the index must come from the same list that was
        // given to the lazy list.
        val playlist = items[index]
        // Each row keeps its own menu-open flag in composition, so opening one row's menu leaves
        // the other rows unchanged.
        val menuExpanded = remember { mutableStateOf(false) }
        val openAction =
            remember(onOpenPlaylist, playlist) {
                NavidromePlaylistOpenAction(onOpenPlaylist, playlist)
            }

        PlaylistRow(
            playlist = playlist,
            onClick = openAction,
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                // The show and hide actions are remembered without keys because menuExpanded is
                // the same remembered state object for the whole life of the row.
                IconButton(onClick = remember { NavidromePlaylistMenuShow(menuExpanded) }) {
                    Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
                }
                // Reading the state through the delegate subscribes this scope, so the menu
                // recomposes when the flag changes.
                val menuOpen by menuExpanded
                NavidromePlaylistManagementMenu(
                    expanded = menuOpen,
                    onDismiss = remember { NavidromePlaylistMenuHide(menuExpanded) },
                    onRename =
                        remember(nameInput, playlist) {
                            NavidromePlaylistRenameAction(
                                playlist = playlist,
                                nameInput = nameInput,
                                renameTarget = renameTarget,
                                menuExpanded = menuExpanded,
                            )
                        },
                    onDelete =
                        remember(playlist) {
                            NavidromePlaylistDeleteAction(
                                playlist = playlist,
                                deleteTarget = deleteTarget,
                                menuExpanded = menuExpanded,
                            )
                        },
                )
            }
        }
    }
}
