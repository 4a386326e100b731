/*
 * Holds a collection or playlist page's state in one StateFlow that its coroutines and action
 * methods all update. Loading goes through refresh, which calls the subclass's fetch methods,
 * while layout mode and book progress come from long-lived collectors started in init. Subclasses
 * must call refresh themselves once their own fields are ready.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.domain.usecase.BookProgressAction
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.ui.common.toLiveBookProgressMutation
import com.tellemex.app.ui.common.withBookProgressMutation
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The books of a collection or playlist, laid out as the book lists are. */
data class EntityBooksUiState(
    val name: String = "",
    val books: List<BookSummary> = emptyList(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val actionMessage: String? = null,
    val layoutMode: BooksLayoutMode = BooksLayoutMode.Grid,
)

/**
 * The books of a collection or playlist: [fetchBooks] loads them, [removeFromEntity] takes one out
 * on the server; both view models below differ only there.
 */
abstract class EntityBooksViewModel(
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    playbackController: PlaybackController,
    private val bookProgressActionCoordinator: BookProgressActionCoordinator,
    name: String?,
) : ViewModel() {
    /**
     * Starts in the loading state, so the first frame shows a spinner before refresh runs; the
     * name comes from the navigation argument when there is one.
     */
    protected val mutableUiState = MutableStateFlow(EntityBooksUiState(name = name.orEmpty()))
    val uiState: StateFlow<EntityBooksUiState> = mutableUiState.asStateFlow()

    protected abstract suspend fun fetchBooks(): AppResult<List<BookSummary>>

    protected abstract suspend fun fetchName(): String?

    protected abstract suspend fun removeFromEntity(bookId: String): AppResult<Unit>

    init {
        viewModelScope.launch {
            // The preference stores a mode name; a name that matches no BooksLayoutMode falls back
            // to Grid.
            sessionPreferences.state.map { state -> BooksLayoutMode.entries.firstOrNull { it.name == state.booksLayoutMode } ?: BooksLayoutMode.Grid }
                .collect { mode -> mutableUiState.update { it.copy(layoutMode = mode) } }
        }
        viewModelScope.launch {
            // Mutations from the repository and live ones taken from the player arrive as one
            // stream. Each mutation is applied to every book in the current list, and player
            // states that yield no mutation are dropped by mapNotNull.
            merge(sessionRepository.observeBookProgressMutations(), playbackController.uiState.mapNotNull { it.toLiveBookProgressMutation() })
                .collect { mutation -> mutableUiState.update { s -> s.copy(books = s.books.map { it.withBookProgressMutation(mutation) }) } }
        }
    }

    fun refresh() {
        // Set before launching, so the spinner and cleared error show at once. Each call starts
        // its own coroutine, so overlapping calls both write and the one that finishes last wins.
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // The name is looked up only while it is still blank, and this happens before the
            // books fetch; a null lookup leaves the name as it was.
            if (uiState.value.name.isBlank()) fetchName()?.let { name -> mutableUiState.update { it.copy(name = name) } }
            // An error keeps the books already held and sets errorMessage; success replaces the
            // list and leaves errorMessage cleared from above.
            when (val result = fetchBooks()) {
                is AppResult.Success -> mutableUiState.update { it.copy(isLoading = false, books = result.value) }
                is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    fun setLayoutMode(mode: BooksLayoutMode) {
        // Only writes the preference; the collector started in init brings the new mode into
        // uiState.
        viewModelScope.launch { sessionPreferences.setBooksLayoutMode(mode.name) }
    }

    fun removeBook(bookId: String) {
        viewModelScope.launch {
            // Success removes the book locally without a refetch; a failure goes to actionMessage,
            // not errorMessage, so the list stays on screen.
            when (val result = removeFromEntity(bookId)) {
                is AppResult.Success -> mutableUiState.update { s -> s.copy(books = s.books.filterNot { it.id == bookId }) }
                is AppResult.Error -> mutableUiState.update { it.copy(actionMessage = result.message) }
            }
        }
    }

    fun resetBookProgress(bookId: String) {
        viewModelScope.launch {
            // Both outcomes end as a message, and the books are not changed here.
            val message = when (val result = bookProgressActionCoordinator(bookId, BookProgressAction.ResetProgress)) {
                is AppResult.Success -> result.value.message
                is AppResult.Error -> result.message
            }
            mutableUiState.update { it.copy(actionMessage = message) }
        }
    }

    fun clearActionMessage() = mutableUiState.update { it.copy(actionMessage = null) }

    /**
     * The first entry with a matching id gives the name; no match gives null.
     */
    protected fun List<NamedEntitySummary>.nameOf(id: String): String? = firstOrNull { it.id == id }?.name
}

/** One collection ("collectionId", "collectionName" arguments). */
@HiltViewModel
class CollectionDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val playbackController: PlaybackController,
    private val bookProgressActionCoordinator: BookProgressActionCoordinator,
) : EntityBooksViewModel(sessionRepository, sessionPreferences, playbackController, bookProgressActionCoordinator, savedStateHandle["collectionName"]) {
    /**
     * Read from the navigation arguments when the view model is created.
     */
    private val collectionId: String = savedStateHandle.get<String>("collectionId").orEmpty()

    init {
        // Runs after collectionId is set, because property initializers and init blocks run in
        // declaration order, and the fetch methods read collectionId.
        refresh()
    }

    override suspend fun fetchBooks() = sessionRepository.fetchCollectionBooks(collectionId)

    /**
     * Any failure loading the collections gives null, so the name stays blank.
     */
    override suspend fun fetchName() = (sessionRepository.fetchCollectionsForActiveLibrary() as? AppResult.Success)?.value?.nameOf(collectionId)

    override suspend fun removeFromEntity(bookId: String) = sessionRepository.removeBookFromCollection(collectionId, bookId)
}
