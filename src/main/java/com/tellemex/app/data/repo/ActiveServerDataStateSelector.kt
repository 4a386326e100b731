/*
 * Returns the active server's entry, or null when no id is active or the map lacks it.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.ActiveServerDataState

internal fun selectActiveServerDataState(
    activeServerId: String?,
    states: Map<String, ActiveServerDataState>
): ActiveServerDataState? = activeServerId?.let { states[it] }
