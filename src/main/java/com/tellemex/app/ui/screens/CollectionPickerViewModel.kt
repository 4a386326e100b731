/*
 * Holds the picker's state in one MutableStateFlow that the dialog collects. load fetches the
 * active library's collections. addToCollection and createCollection both go through save, which
 * marks isSaving, runs the repository call, and on success sets addedMessage to the text the
 * dialog shows as a toast before it closes. Errors from either path land in errorMessage.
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

/** [addedMessage] is set once the book went into a collection, and closes the picker. */
data class CollectionPickerUiState(
    val collections: List<NamedEntitySummary> = emptyList(),
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
    val addedMessage: String? = null,
)

/** "Add to collection": the active library's collections, and a new one made with the book. */
@HiltViewModel
class CollectionPickerViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(CollectionPickerUiState())
    val uiState: StateFlow<CollectionPickerUiState> = mutableUiState.asStateFlow()

    /** Loads the collections for a new picking; a message from the last one is dropped. */
    fun load() {
        // Sets isLoading before the coroutine starts, so the dialog shows the spinner instead of
        // an old list. Clearing addedMessage here is what lets the dialog wait for a fresh
        // success.
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null, addedMessage = null) }
        viewModelScope.launch {
            when (val result = sessionRepository.fetchCollectionsForActiveLibrary()) {
                is AppResult.Success -> mutableUiState.update { it.copy(isLoading = false, collections = result.value) }
                is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    /**
     * The toast text uses the collection's stored name, e.g. "Added to Favorites".
     */
    fun addToCollection(collection: NamedEntitySummary, bookId: String) =
        save("Added to ${collection.name}") { sessionRepository.addBookToCollection(collection.id, bookId) }

    fun createCollection(name: String, bookId: String) {
        // Blank names are ignored here as well as by the disabled Create button.
        if (name.isBlank()) return
        // Only the message uses the trimmed name: "  Sci-fi " gives "Added to Sci-fi", while the
        // repository receives the name as typed.
        save("Added to ${name.trim()}") { sessionRepository.createCollection(name, bookId) }
    }

    /**
     * isSaving is set synchronously, so the rows and Create are disabled before the call runs.
     * Both outcomes clear isSaving. A failure leaves addedMessage null, so the dialog stays open.
     */
    private fun save(message: String, action: suspend () -> AppResult<*>) {
        mutableUiState.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = action()) {
                is AppResult.Success -> mutableUiState.update { it.copy(isSaving = false, addedMessage = message) }
                is AppResult.Error -> mutableUiState.update { it.copy(isSaving = false, errorMessage = result.message) }
            }
        }
    }
}
