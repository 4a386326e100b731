/*
 * Streams reading-progress updates pushed by the active Audiobookshelf server. progressMutations
 * watches the resolved endpoint and, for each server id and base URL with a stored token, opens
 * one socket.io session through socketEvents. flatMapLatest cancels that session when the target
 * changes, and the cancellation closes the socket in awaitClose. socketEvents runs the engine.io
 * handshake, answers pings and turns progress events into BookProgressMutation values.
 */
package com.tellemex.app.data.realtime

import com.tellemex.app.core.database.ServerDao
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BookProgressMutation
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pause before reopening the socket after it closes or fails.
 */
private const val RECONNECT_DELAY_MS = 5_000L

@Singleton
class AudiobookshelfRealtimeClient @Inject constructor(
    private val serverDao: ServerDao,
    private val sessionPreferences: SessionPreferences,
    private val secureTokenStorage: SecureTokenStorage,
    private val endpointResolver: ActiveServerEndpointResolver,
    private val okHttpClient: OkHttpClient,
) {
    /**
     * Progress changes the active server pushes over its socket.io socket (from any device of the
     * signed-in user) while collected; it reconnects after a drop and follows endpoint changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val progressMutations: Flow<BookProgressMutation> = endpointResolver.activeConnectionStatus
        .map { status -> status?.let { it.serverId to it.effectiveBaseUrl } }
        .distinctUntilChanged()
        .flatMapLatest { target ->
            val token = target?.let { secureTokenStorage.getToken(it.first) }
            // No active server or no stored token means no socket; the flow stays empty until the
            // target changes.
            if (target == null || token == null) {
                emptyFlow()
            } else {
                // retryWhen always answers true, so any error leads to a new connection 5 seconds
                // later for as long as the flow is collected. This includes the error that
                // onClosed raises for a normal close.
                socketEvents(target.second, token).retryWhen { _, _ ->
                    delay(RECONNECT_DELAY_MS)
                    true
                }
            }
        }

    /** One socket.io (engine.io v4) websocket session: open, authenticate, relay progress events. */
    private fun socketEvents(baseUrl: String, token: String): Flow<BookProgressMutation> = callbackFlow {
        val request = Request.Builder()
            .url(baseUrl.trim().removeSuffix("/") + "/socket.io/?EIO=4&transport=websocket")
            .build()
        val socket = okHttpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                when {
                    // The engine.io ping "2" must be answered with the pong "3", or the server
                    // drops the connection; the exact match is checked before the prefix cases.
                    text == "2" -> webSocket.send("3")
                    // The engine.io open packet, "0" followed by its JSON, is answered with "40",
                    // the socket.io connect to the default namespace.
                    text.startsWith("0") -> webSocket.send("40")
                    // Once the server acknowledges the namespace connect, the token goes out as an
                    // "auth" event, for example 42["auth","<token>"].
                    text.startsWith("40") -> webSocket.send("42" + JSONArray().put("auth").put(token))
                    text.startsWith("42") -> {
                        val event = JSONArray(text.substring(2))
                        // Only user_item_progress_updated events are relayed, read from the data
                        // object of the event's second element.
                        if (event.optString(0) == "user_item_progress_updated") {
                            event.optJSONObject(1)?.optJSONObject("data")?.toProgressMutation()?.let { trySend(it) }
                        }
                    }
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                // The channel is closed with an error, not normally, and that error is what makes
                // retryWhen reconnect.
                close(IllegalStateException("Socket closed: $code $reason"))
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                close(t)
            }
        })
        awaitClose { socket.close(1000, null) }
    }

    private fun JSONObject.toProgressMutation(): BookProgressMutation? {
        // Events without a libraryItemId are ignored. optDouble gives NaN for missing numeric
        // fields, and those become null; isFinished defaults to false.
        val bookId = optString("libraryItemId").takeIf { it.isNotBlank() } ?: return null
        return BookProgressMutation(
            bookId = bookId,
            progressPercent = optDouble("progress").takeUnless { it.isNaN() },
            currentTimeSeconds = optDouble("currentTime").takeUnless { it.isNaN() },
            durationSeconds = optDouble("duration").takeUnless { it.isNaN() },
            isFinished = optBoolean("isFinished"),
        )
    }
}
