/*
 * Draws the Home tab: a top bar with the drawer button, the active library's name and search,
 * banners for a stale server or offline mode, and then a spinner, an error, an empty text or the
 * shelves, chosen from HomeUiState. HomeViewModel supplies the shelf data, the shelf order and the
 * drawer's list entries, and HomeMenuViewModel the server and its libraries. A lifecycle observer
 * tells HomeViewModel when Home starts and stops being visible. Action messages appear as toasts
 * and are then cleared, and a book menu's Add to collection sets the id that opens
 * CollectionPickerDialog.
 */
package com.tellemex.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.LibraryBooks
import androidx.compose.material.icons.automirrored.outlined.QueueMusic
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Bookmarks
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.CollectionsBookmark
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.DownloadForOffline
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.LibraryAdd
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.ContinueListeningItem
import com.tellemex.app.core.model.SeriesStackSummary
import com.tellemex.app.core.util.hasFinishedProgress
import com.tellemex.app.core.util.hasStartedProgress
import com.tellemex.app.core.util.searchMetadataLabel
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem
import com.tellemex.app.ui.navigation.MainTab
import kotlinx.coroutines.launch

/**
 * Square poster size for book shelves; the series card adds 8.dp to it for its stacked layers.
 */
private val shelfPosterSize = 120.dp
/**
 * Continue Listening cards have a fixed size, so every card in the row lines up.
 */
private val continueCardWidth = 300.dp
private val continueCardHeight = 112.dp
/**
 * The 96.dp poster plus the card's 8.dp padding on each side gives exactly the 112.dp card height.
 */
private val continuePosterSize = 96.dp
/**
 * An author chip is wider than its 64.dp avatar, leaving 10.dp on each side for the name below.
 */
private val authorChipWidth = 84.dp
private val authorAvatarSize = 64.dp

/**
 * The Home tab: the active library's shelves in the order Customize sets, and the home menu (a
 * drawer) that switches library and opens the library lists, Customize, servers and settings.
 */
@Composable
fun HomeScreen(
    onRouteClick: (String) -> Unit,
    onBookClick: (String) -> Unit,
    onSeriesClick: (String) -> Unit,
    onAuthorClick: (String) -> Unit,
    onRouteSelected: (String) -> Unit,
    onSearchSubmit: (String?) -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
    menuViewModel: HomeMenuViewModel = hiltViewModel(),
) {
    // Kept as a State rather than unwrapped, so the shelf items, cards and menus read .value
    // themselves when they run and see the latest download state.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    // Shelf order as Customize sets it; each entry becomes at most one item in the list below.
    val sections by viewModel.homeSections.collectAsStateWithLifecycle()
    val menuState by menuViewModel.uiState.collectAsStateWithLifecycle()
    // Null keeps the collection picker closed; a book menu sets it to the book's id.
    val addToListBookId = remember { mutableStateOf<String?>(null) }
    // Opening and closing the drawer suspend, so they run in the remembered coroutine scope.
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the owner and the view model, so the observer is registered again if either
    // changes.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // ON_START and ON_STOP mark Home as visible or hidden, so the view model knows
                // when Home is on screen.
                Lifecycle.Event.ON_START -> viewModel.onHomeScreenVisibilityChanged(true)
                Lifecycle.Event.ON_STOP -> viewModel.onHomeScreenVisibilityChanged(false)
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The effect must end with its dispose result; the disposer receives the owner, the
        // observer and the view model for that.
        HomeScreenObserverDisposer(lifecycleOwner, observer, viewModel)
    }
    // A toast does not suspend, so the message is cleared right after showing it; the key turning
    // null runs the effect again with nothing to do.
    LaunchedEffect(uiState.value.actionMessage) {
        uiState.value.actionMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearActionMessage()
        }
    }
    // Tab routes select their tab; the others open as pages.
    val openRoute: (String) -> Unit = { route ->
        scope.launch { drawerState.close() }
        if (MainTab.entries.any { it.route == route }) onRouteSelected(route) else onRouteClick(route)
    }

    // The drawer wraps the whole screen, so it opens over the top bar and the shelves.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                // Picking a library closes the drawer at once, while the switch itself runs in the
                // menu view model.
                HomeMenu(menuState, menuViewModel, viewModel, openRoute, onLibrarySelected = { scope.launch { drawerState.close() } })
            }
        },
    ) {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // The menu button opens the drawer; openRoute and a library pick close it again.
                IconButton(onClick = { scope.launch { drawerState.open() } }) { Icon(Icons.Outlined.Menu, "Menu") }
                // Shows the active library's name, or "Home" when no stored library matches the
                // active id, as before the libraries load.
                Text(
                    menuState.libraries.firstOrNull { it.id == menuState.activeLibraryId }?.name ?: "Home",
                    style = MaterialTheme.typography.titleLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // Search opens with null, meaning no query text.
                IconButton(onClick = { onSearchSubmit(null) }) { Icon(Icons.Outlined.Search, "Search") }
            }
            val state = uiState.value
            // The stale-server and offline banners can both show and sit above every content
            // state.
            state.staleServerMessage?.let { HomeBanner(it) }
            if (state.isOffline) HomeBanner("Offline: showing the shelves saved on this device.")
            // Its result decides whether one whole-screen state below replaces the shelves.
            val isEmpty = shouldShowLoadingForVisibleHomeRefresh(state)
            // Order matters: loading wins over an error, and an error over the empty text.
            when {
                isEmpty && state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                isEmpty && state.errorMessage != null -> HomeMessage(state.errorMessage) {
                    // Retry goes through the view model's refresh action.
                    Button(onClick = HomeViewModelRefreshAction(viewModel)) { Text("Retry") }
                }
                isEmpty -> HomeMessage("No books in this library yet.") {}
                else -> {
                    // With shelves already on screen, a refresh shows only a thin bar above them.
                    if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
                    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) {
                        // Each section adds one keyed item or nothing, so an empty shelf leaves no
                        // title behind.
                        sections.forEach { section ->
                            homeSection(section, state, uiState, addToListBookId, viewModel, onBookClick, onSeriesClick, onAuthorClick)
                        }
                    }
                }
            }
        }
    }
    addToListBookId.value?.let { bookId -> CollectionPickerDialog(bookId, onDismiss = { addToListBookId.value = null }) }
}

/** One shelf under its title; an empty shelf is left out. */
private fun LazyListScope.homeSection(
    section: ToggleSectionItem,
    state: HomeUiState,
    uiState: State<HomeUiState>,
    addToListBookId: MutableState<String?>,
    viewModel: HomeViewModel,
    onBookClick: (String) -> Unit,
    onSeriesClick: (String) -> Unit,
    onAuthorClick: (String) -> Unit,
) {
    // Book shelves open a book by its id.
    val openBook: (BookSummary) -> Unit = { onBookClick(it.id) }
    // Only the three plain book shelves have a book list; every other id gives null.
    val books = when (section.id) {
        "recently_added" -> state.recentlyAdded
        "discover" -> state.discoverBooks
        "listen_again" -> state.listenAgain
        else -> null
    }
    // The three special shelves check their own lists; any other id counts as empty when its list
    // is null, so an id that matches no shelf never draws.
    val isEmpty = when (section.id) {
        "continue_listening" -> state.continueListening.isEmpty()
        "recent_series" -> state.recentSeries.isEmpty()
        "newest_authors" -> state.newestAuthors.isEmpty()
        else -> books.isNullOrEmpty()
    }
    if (isEmpty) return
    // Keyed by section id, which must be unique in the LazyColumn, so the section list may not
    // repeat an id.
    item(key = section.id) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(section.title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = AppScreenHorizontalPadding))
            LazyRow(contentPadding = PaddingValues(horizontal = AppScreenHorizontalPadding), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Chooses the same branches as the emptiness check above, so a shelf that reaches
                // here always has items.
                when (section.id) {
                    "continue_listening" -> {
                        // Cards are keyed by book id, so a book may appear only once on this
                        // shelf.
                        val items = state.continueListening
                        items(
                            count = items.size,
                            key = HomeShelfRowKeyLambda({ (it as ContinueListeningItem).book.id }, items),
                            contentType = HomeItemsContentType(HomeItemsNullContentType, items),
                        ) { index ->
                            val item = items[index]
                            // Each card keeps its own menu flag, remembered under its key.
                            val menuExpanded = remember { mutableStateOf(false) }
                            // The card's menu is AddToListMenu for the card's book, which closes
                            // it through the same flag.
                            ContinueListeningCard(
                                item = item,
                                cardWidth = continueCardWidth,
                                cardHeight = continueCardHeight,
                                posterWidth = continuePosterSize,
                                posterHeight = continuePosterSize,
                                isDownloaded = containsDownloadedBook(uiState.value.downloadedBookIds, item.book),
                                downloadProgress = downloadProgressForBook(uiState.value.downloadProgressByBookId, item.book),
                                onOpen = { openBook(item.book) },
                                onPlay = { viewModel.playBook(item.book.id) },
                                menuExpanded = menuExpanded,
                            ) { AddToListMenu(addToListBookId, item.book, viewModel, menuExpanded, uiState) }
                        }
                    }
                    "recent_series" -> {
                        val series = state.recentSeries
                        // The content is built once per shelf; opening a series builds the series
                        // action and runs it at once.
                        val content = HomeSeriesItemContent(series, { HomeScreenSeriesOpenAction(onSeriesClick, it)() }, uiState)
                        // Keyed by series name, so names on this shelf must be unique.
                        items(
                            count = series.size,
                            key = HomeSeriesKey({ it.seriesName }, series)::invoke,
                            contentType = HomeSeriesContentType(HomeSeriesNullContentType::invoke, series)::invoke,
                        ) { index -> with(content) { invoke(index) } }
                    }
                    "newest_authors" -> {
                        // Authors are plain name strings and key by the name itself, so the same
                        // name cannot appear twice.
                        val authors = state.newestAuthors
                        items(
                            count = authors.size,
                            key = HomeShelfRowKeyLambda({ it as String }, authors),
                            contentType = HomeItemsContentType(HomeItemsNullContentType, authors),
                        ) { index -> HomeScreenAuthorItem(uiState, authors, index, authorChipWidth, authorAvatarSize, onAuthorClick) }
                    }
                    else -> {
                        // Not null here, since a null list returned above as empty.
                        val shelf = books.orEmpty()
                        // Content type is the section id, so items are only reused within the same
                        // kind of shelf.
                        items(
                            count = shelf.size,
                            key = HomeShelfKeyLambda({ (it as BookSummary).id }, shelf),
                            contentType = HomeShelfContentTypeLambda({ section.id }, shelf),
                            itemContent = homeItemContent(shelf, openBook, shelfPosterSize, shelfPosterSize, uiState, addToListBookId, viewModel),
                        )
                    }
                }
            }
        }
    }
}

/**
 * A full-width strip in the secondary container colour, used for the stale-server and offline
 * notices.
 */
@Composable
private fun HomeBanner(text: String) {
    Surface(color = MaterialTheme.colorScheme.secondaryContainer, modifier = Modifier.fillMaxWidth()) {
        Text(text, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(horizontal = AppScreenHorizontalPadding, vertical = 6.dp))
    }
}

/**
 * Fills the screen and centres the text with the optional action 12.dp below; the empty-library
 * case passes an empty action.
 */
@Composable
private fun HomeMessage(text: String, action: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(AppScreenHorizontalPadding),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
        action()
    }
}

/** The home menu: the server's libraries to switch between, the library lists, and the app's pages. */
@Composable
private fun HomeMenu(
    menuState: HomeMenuUiState,
    menuViewModel: HomeMenuViewModel,
    viewModel: HomeViewModel,
    openRoute: (String) -> Unit,
    onLibrarySelected: () -> Unit,
) {
    // The drawer's list entries come from the Home view model, so their order and choice follow
    // its sections.
    val sections by viewModel.menuSections.collectAsStateWithLifecycle()
    // Each section id maps to a title, an icon and the route it opens.
    val items = sections.map { LibraryListItem(it.id, it.title, librarySectionIcon(it.id), librarySectionRoute(it.id)) }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(12.dp)) {
        // Falls back to "Libraries" when no server is active.
        Text(menuState.serverName ?: "Libraries", style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(12.dp))
        // Picking a library starts the switch and closes the drawer at once, without waiting for
        // it to finish.
        menuState.libraries.forEach { library ->
            NavigationDrawerItem(
                label = { Text(library.name) },
                selected = library.id == menuState.activeLibraryId,
                onClick = {
                    menuViewModel.selectLibrary(library.id)
                    onLibrarySelected()
                },
            )
        }
        // The refresh error shows inline with a Dismiss button that clears it.
        menuState.errorMessage?.let { message ->
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 12.dp)) {
                Text(message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
                TextButton(onClick = HomeMenuClearErrorAction(menuViewModel)) { Text("Dismiss") }
            }
        }
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        // These entries are never marked selected; each goes through openRoute, which closes the
        // drawer.
        items.forEach { item ->
            NavigationDrawerItem(
                label = { Text(item.title) },
                icon = { Icon(item.icon, contentDescription = null) },
                selected = false,
                onClick = { openRoute(item.route) },
            )
        }
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        // Settings is a tab route, so openRoute selects its tab; Customize and Manage servers open
        // as pages.
        listOf(
            Triple("Customize", Icons.Outlined.Tune, "main/customize"),
            Triple("Manage servers", Icons.Outlined.Dns, "main/servers"),
            Triple("Settings", Icons.Outlined.Settings, MainTab.Settings.route),
        ).forEach { (label, icon, route) ->
            NavigationDrawerItem(label = { Text(label) }, icon = { Icon(icon, contentDescription = null) }, selected = false, onClick = { openRoute(route) })
        }
    }
}

/** Books and Downloaded are tabs; the other lists are pages of the Browse tab. */
private fun librarySectionRoute(id: String): String = when (id) {
    // Any id not listed here becomes a page under "main/browse/", with the id as the last path
    // part.
    ListSectionIds.BOOKS -> MainTab.Browse.route
    ListSectionIds.DOWNLOADED -> MainTab.Downloads.route
    else -> "main/browse/$id"
}

/**
 * Ids not listed here, DOWNLOADED among them, get the download icon.
 */
private fun librarySectionIcon(id: String): ImageVector = when (id) {
    ListSectionIds.BOOKS -> Icons.AutoMirrored.Outlined.LibraryBooks
    ListSectionIds.AUTHORS -> Icons.Outlined.Person
    ListSectionIds.NARRATORS -> Icons.Outlined.RecordVoiceOver
    ListSectionIds.SERIES -> Icons.Outlined.CollectionsBookmark
    ListSectionIds.COLLECTIONS -> Icons.Outlined.Folder
    ListSectionIds.GENRES -> Icons.Outlined.Category
    ListSectionIds.BOOKMARKS -> Icons.Outlined.Bookmarks
    ListSectionIds.PLAYLISTS -> Icons.AutoMirrored.Outlined.QueueMusic
    else -> Icons.Outlined.DownloadForOffline
}

/** A Home book's menu: add to a collection, mark finished or unfinished, reset progress, download. */
@Composable
internal fun ColumnScope.AddToListMenu(
    addToListBookId: MutableState<String?>,
    book: BookSummary,
    viewModel: HomeViewModel,
    addToListMenuExpanded: MutableState<Boolean>,
    uiState: State<HomeUiState>,
) {
    // Every item closes the menu before running its action, so the collection picker opens with
    // the menu already gone.
    val run: (() -> Unit) -> Unit = { action ->
        addToListMenuExpanded.value = false
        action()
    }
    // Sets the book id, which makes HomeScreen show the collection picker.
    AppDropdownMenuItem(
        text = { Text("Add to collection") },
        onClick = { run { addToListBookId.value = book.id } },
        leadingIcon = { Icon(Icons.Outlined.LibraryAdd, contentDescription = null) },
    )
    // The finished state picks both the label and the action, so the item always offers the
    // opposite of the current state.
    val finished = book.hasFinishedProgress()
    AppDropdownMenuItem(
        text = { Text(if (finished) "Mark as unfinished" else "Mark as finished") },
        onClick = { run { if (finished) viewModel.markAsUnfinished(book.id) else viewModel.markAsFinished(book.id) } },
        selected = hasStartedProgress(book),
    )
    // Always enabled; the reset itself runs in the view model.
    ResetBookProgressMenuItem(enabled = true, onClick = { run { viewModel.resetBookProgress(book.id) } })
    // Read from the State when the menu composes, so the label follows the current download state.
    val progress = downloadProgressForBook(uiState.value.downloadProgressByBookId, book)
    AppDropdownMenuItem(
        text = {
            Text(
                when {
                    // A download in progress offers Cancel, a finished one Remove, anything else
                    // Download; all three call toggleDownload, which acts on the book's current
                    // state.
                    progress != null -> "Cancel download"
                    containsDownloadedBook(uiState.value.downloadedBookIds, book) -> "Remove download"
                    else -> "Download"
                },
            )
        },
        onClick = { run { viewModel.toggleDownload(book.id) } },
        leadingIcon = { Icon(Icons.Outlined.DownloadForOffline, contentDescription = null) },
    )
}

/** A Continue Listening card: cover, title, author and progress, a play button and the book's menu. */
@Composable
internal fun ContinueListeningCard(
    item: ContinueListeningItem,
    cardWidth: Dp,
    cardHeight: Dp,
    posterWidth: Dp,
    posterHeight: Dp,
    isDownloaded: Boolean,
    downloadProgress: Int?,
    onOpen: () -> Unit,
    onPlay: () -> Unit,
    menuExpanded: MutableState<Boolean>,
    menu: @Composable ColumnScope.() -> Unit,
) {
    // The card has a fixed size and opens the book when tapped anywhere outside its buttons.
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceContainer,
        modifier = Modifier.width(cardWidth).height(cardHeight).clickable(onClick = onOpen),
    ) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The poster gets the download flags, so the card shows the same download state as the
            // other shelves.
            BookPoster(item.book, posterWidth, posterHeight, isDownloaded, downloadProgress = downloadProgress)
            Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                Text(item.book.title, style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(
                    searchMetadataLabel(item.book),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // progressPercent is a fraction: 0.375 shows "37%" because toInt truncates, and
                // null shows "0%".
                Text(
                    "${((item.progressPercent ?: 0.0) * 100).toInt()}%",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box {
                    // The menu button is shrunk to 32.dp so it fits above the Play button inside
                    // the card height.
                    IconButton(onClick = { menuExpanded.value = true }, modifier = Modifier.size(32.dp)) {
                        Icon(Icons.Outlined.MoreVert, "Book actions")
                    }
                    // The caller supplies the menu items; the dismiss action and the items share
                    // the card's expanded flag.
                    AppDropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }, content = menu)
                }
                // Play is separate from the card's own click, which opens the book instead.
                FilledIconButton(onClick = onPlay) { Icon(Icons.Filled.PlayArrow, "Play") }
            }
        }
    }
}

/** A Recent Series card: the lead book's cover over two offset layers, and the series name. */
@Composable
internal fun SeriesStackCard(
    summary: SeriesStackSummary,
    isDownloaded: Boolean,
    downloadProgress: Int?,
    onClick: () -> Unit,
) {
    // 8.dp wider than a poster to fit the stacked layers' offsets.
    Column(Modifier.width(shelfPosterSize + 8.dp).clickable(onClick = onClick), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The poster sits at the bottom start of a box 8.dp larger than it, leaving room above and
        // to the right.
        Box(Modifier.size(shelfPosterSize + 8.dp), contentAlignment = Alignment.BottomStart) {
            // The layers are drawn before the poster, so they sit behind it; the 8.dp one reaches
            // the box's top-right corner at half opacity, the 4.dp one sits closer at 0.8.
            listOf(8.dp, 4.dp).forEach { shift ->
                Box(
                    Modifier.offset(x = shift, y = -shift).size(shelfPosterSize).clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = if (shift == 8.dp) 0.5f else 0.8f)),
                )
            }
            // The lead book's poster carries the download state for the card.
            BookPoster(summary.leadBook, shelfPosterSize, shelfPosterSize, isDownloaded, downloadProgress = downloadProgress)
        }
        Text(summary.seriesName, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/** A Newest Authors chip: round portrait (or initials) over the name. */
@Composable
internal fun AuthorCircleChip(authorName: String, imageUrl: String?, chipWidth: Dp, chipSize: Dp, onClick: () -> Unit) {
    Column(Modifier.width(chipWidth).clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(chipSize).clip(CircleShape).background(MaterialTheme.colorScheme.secondaryContainer), contentAlignment = Alignment.Center) {
            // Initials come from the first two non-blank words: "Ada Mae Quill" gives "AM", extra
            // spaces are skipped, and a blank name gives no text.
            Text(
                authorName.split(' ').filter(String::isNotBlank).take(2).joinToString("") { it.take(1).uppercase() },
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
            )
            // The image is drawn after the initials, so it sits on top of them; with no URL only
            // the initials show.
            if (!imageUrl.isNullOrBlank()) CoverImage(imageUrl, authorName, Modifier.fillMaxSize())
        }
        Spacer(Modifier.height(6.dp))
        // Two lines at most, centred under the avatar.
        Text(authorName, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center)
    }
}
