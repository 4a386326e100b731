/*
 * Adapts a downstream collector of library models so that it can collect a flow of library
 * entities.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.database.LibraryEntity
import com.tellemex.app.core.model.Library
import com.tellemex.app.data.mapper.toModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted list of library entities to models before passing it downstream; an empty list
 * stays empty and still emits.
 */
internal class ObserveLibrariesModelCollector(
    private val collector: FlowCollector<List<Library>>,
) : FlowCollector<List<LibraryEntity>> {
    /**
     * Each entity becomes a Library holding its id and name, in the same order.
     */
    override suspend fun emit(value: List<LibraryEntity>) = collector.emit(value.map(LibraryEntity::toModel))
}
