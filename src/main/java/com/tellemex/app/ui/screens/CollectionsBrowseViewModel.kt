/*
 * Loads the active library's collections into an EntityBrowseUiState through the shared
 * loadEntities helper. rename and delete go through change, which runs the repository call.
 * Success triggers a full reload via onScreenStarted. Failure only sets errorMessage and leaves
 * the current items in place.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CollectionsBrowseViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(EntityBrowseUiState())
    val uiState: StateFlow<EntityBrowseUiState> = mutableUiState.asStateFlow()

    /** Each start reloads, so changes made in a collection show when the list comes back. */
    fun onScreenStarted() = loadEntities(mutableUiState) { sessionRepository.fetchCollectionsForActiveLibrary() }

    fun rename(collection: NamedEntitySummary, name: String) =
        change { sessionRepository.renameCollection(collection.id, name) }

    fun delete(collection: NamedEntitySummary) = change { sessionRepository.deleteCollection(collection.id) }

    /**
     * No loading or saving flag is set while the call runs, so the grid stays as it is until the
     * reload's result arrives.
     */
    private fun change(action: suspend () -> AppResult<Unit>) {
        viewModelScope.launch {
            when (val result = action()) {
                is AppResult.Success -> onScreenStarted()
                is AppResult.Error -> mutableUiState.update { it.copy(errorMessage = result.message) }
            }
        }
    }
}
