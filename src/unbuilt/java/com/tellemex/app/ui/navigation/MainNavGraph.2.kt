/*
 * Wires the main shell's tab navigation to a full-screen player overlay whose visibility is a
 * shared MutableState<Boolean> flag. Book selections from tab screens travel through onPlay into
 * handleBookSelection, which always asks PlayerViewModel to open the book but raises the flag only
 * in one case. Closing hands an optional callback to the closeAction state before lowering the
 * flag; the overlay's book link uses this to carry a navigation to book details. The tab NavHost
 * slides screens horizontally in both directions.
 */
package com.tellemex.app.ui.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.tellemex.app.playback.controller.PlaybackUiState
import com.tellemex.app.ui.screens.PlayerScreen
import com.tellemex.app.ui.screens.PlayerViewModel

internal fun ignoreFlag(value: Boolean) = Unit

private fun MutableState<Boolean>.setFlag(value: Boolean) {
    this.value = value
}

/**
 * Starts false, so the overlay is hidden until showPlayer raises it.
 */
internal fun createFlagState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

private fun MutableState<Boolean>.readFlag(): Boolean {
    return value
}

private fun MutableState<(() -> Unit)?>.readCloseAction(): (() -> Unit)? {
    return value
}

private fun NavHostController.navigateToHome() {
    // popBackStack returns false when Home is not on the back stack; only then does it navigate
    // there. If Home is already on the stack, every entry above it is popped instead.
    if (!popBackStack(MainTab.Home.route, inclusive = false)) {
        navigate(MainTab.Home.route) {
            popUpTo(graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }
}

private fun showPlayer(
    model: PlayerViewModel,
    playerOpen: MutableState<Boolean>,
    bookId: String? = null,
    initialPositionMs: Double? = null,
) {
    // The view model is told what to open before the flag is raised. bookId and initialPositionMs
    // default to null, which openPlayerWithoutBook relies on.
    model.openPlayer(bookId, initialPositionMs)
    playerOpen.setFlag(true)
}

// Only shows the player overlay if nothing is loaded and it isn't already open.
private fun handleBookSelection(
    model: PlayerViewModel,
    playbackState: State<PlaybackUiState>,
    playerOpen: MutableState<Boolean>,
    bookId: String? = null,
    startAt: Double? = null,
) {
    // Example: a book is already loaded and the flag is false, so the first branch runs.
    // openPlayer is called and the overlay stays hidden. Only when there is no book and the flag
    // is false does showPlayer raise the flag.
    if (playbackState.readPlaybackState().book != null || playerOpen.readFlag()) {
        model.openPlayer(bookId, startAt)
    } else {
        showPlayer(model, playerOpen, bookId, startAt)
    }
}

private fun closePlayer(
    closeAction: MutableState<(() -> Unit)?>,
    playerOpen: MutableState<Boolean>,
    onClosed: (() -> Unit)? = null,
) {
    // The callback, or null, is stored before the flag drops, so it is already in place when the
    // overlay closes.
    closeAction.writeCloseAction(onClosed)
    playerOpen.setFlag(false)
}

private fun NavHostController.navigateToTab(tab: MainTab) {
    // Popping to the start destination with saveState and restoreState keeps each tab's own stack
    // across switches. launchSingleTop stops reselecting the current tab from stacking a
    // duplicate.
    navigate(tab.route) {
        popUpTo(graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}

private fun openPlayerWithoutBook(
    model: PlayerViewModel,
    playerOpen: MutableState<Boolean>,
) {
    showPlayer(model, playerOpen)
}

@Composable
private fun mainShellContent(
    controller: NavHostController,
    onAction: () -> Unit,
    playbackState: State<PlaybackUiState>,
    playerOpen: MutableState<Boolean>,
    model: PlayerViewModel,
    paddingValues: PaddingValues,
) {
    // The lambda is remembered and keyed on the state holders and model, so the NavHost gets the
    // same instance across recompositions.
    val onPlay = remember(playbackState, playerOpen, model) {
        { bookId: String, startAt: Double? ->
            handleBookSelection(model, playbackState, playerOpen, bookId, startAt)
        }
    }
    // The bound method reference is rebuilt only when the model instance changes.
    val onOpenBook = remember(model) {
        model::openBook
    }
    MainTabsNavHost(
        values = paddingValues,
        controller = controller,
        onAction = onAction,
        onPlay = onPlay,
        onOpenBook = onOpenBook,
    )
}

@Composable
private fun AnimatedVisibilityScope.playerOverlay(
    playerOpen: MutableState<Boolean>,
    model: PlayerViewModel,
    controller: NavHostController,
    miniHeight: Dp,
    closeAction: MutableState<(() -> Unit)?>,
) {
    val onBack = remember(playerOpen) {
        {
            closePlayer(closeAction = closeAction, playerOpen = playerOpen)
        }
    }
    // While the overlay is composed, system back closes the player with no follow-up callback
    // instead of leaving the screen.
    BackHandler(onBack = onBack)
    val onClose = remember(playerOpen) {
        {
            closePlayer(closeAction = closeAction, playerOpen = playerOpen)
        }
    }
    // The player is closed first, and the detail navigation travels as its onClosed callback.
    // launchSingleTop avoids stacking the same detail route twice.
    val openBook = remember(playerOpen, controller) {
        { bookId: String ->
            closePlayer(closeAction = closeAction, playerOpen = playerOpen, onClosed = {
                controller.navigate(DetailRoute.book(bookId)) { launchSingleTop = true }
            })
        }
    }
    // miniHeight is passed through as bottom clearance so player content is not drawn under that
    // area.
    PlayerScreen(
        onClose = onClose,
        viewModel = model,
        onOpenBook = openBook,
        bottomClearance = miniHeight,
        reportPositionFeedback = true,
    )
}

/**
 * Walks down baseContext links through nested ContextWrappers until it reaches an Activity. It
 * returns null if the chain ends in a context that is neither.
 */
private fun Context.findActivity(): Activity? =
    when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }

@Composable
private fun MainTabsNavHost(
    values: PaddingValues,
    controller: NavHostController,
    onAction: () -> Unit,
    onPlay: (String, Double?) -> Unit,
    onOpenBook: (String) -> Unit,
) {
    // All four transitions last 260 ms. Forward and pop transitions differ only in which offset
    // function sets the slide direction.
    NavHost(
        navController = controller,
        startDestination = MainTab.Home.route,
        modifier = Modifier.padding(values),
        enterTransition = {
            slideInHorizontally(
                animationSpec = tween(260),
                initialOffsetX = ::enterSlideOffsetForward,
            )
        },
        exitTransition = {
            slideOutHorizontally(
                animationSpec = tween(260),
                targetOffsetX = ::exitSlideOffsetForward,
            )
        },
        popEnterTransition = {
            slideInHorizontally(
                animationSpec = tween(260),
                initialOffsetX = ::enterSlideOffsetBack,
            )
        },
        popExitTransition = {
            slideOutHorizontally(
                animationSpec = tween(260),
                targetOffsetX = ::exitSlideOffsetBack,
            )
        },
    ) {
        mainTabsNavGraph(
            controller = controller,
            onOpenBook = onOpenBook,
            onPlay = onPlay,
            onAction = onAction,
        )
    }
}
