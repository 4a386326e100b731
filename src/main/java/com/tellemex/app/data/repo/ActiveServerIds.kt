/*
 * Maps each session preference emission to its active server id, which may be null.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SessionPreferenceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<SessionPreferenceState>.activeServerIds(): Flow<String?> =
    map { it.activeServerId }
