package com.tellemex.app.ui.screens

/** One section that Customize shows, orders and hides. */
data class ToggleSectionItem(
    val id: String,
    val title: String,
)

/** The library lists of the Browse tab ("Lists" in Customize), in their default order; ids are route names. */
val BrowseListSections = listOf(
    ToggleSectionItem(ListSectionIds.BOOKS, "Books"),
    ToggleSectionItem(ListSectionIds.AUTHORS, "Authors"),
    ToggleSectionItem(ListSectionIds.NARRATORS, "Narrators"),
    ToggleSectionItem(ListSectionIds.SERIES, "Series"),
    ToggleSectionItem(ListSectionIds.COLLECTIONS, "Collections"),
    ToggleSectionItem(ListSectionIds.GENRES, "Genres"),
    ToggleSectionItem(ListSectionIds.BOOKMARKS, "Bookmarks"),
    ToggleSectionItem(ListSectionIds.PLAYLISTS, "Playlists"),
    ToggleSectionItem(ListSectionIds.DOWNLOADED, "Downloaded"),
)

/** The Home shelves ("Personalized" in Customize), in their default order. */
val HomeSections = listOf(
    ToggleSectionItem("continue_listening", "Continue Listening"),
    ToggleSectionItem("recently_added", "Recently Added"),
    ToggleSectionItem("recent_series", "Recent Series"),
    ToggleSectionItem("discover", "Discover"),
    ToggleSectionItem("listen_again", "Listen Again"),
    ToggleSectionItem("newest_authors", "Newest Authors"),
)

/** [sections] in the stored [order]; sections the order lacks follow in their default order. */
fun orderedSections(sections: List<ToggleSectionItem>, order: List<String>): List<ToggleSectionItem> =
    sections.sortedBy { section -> order.indexOf(section.id).let { if (it < 0) order.size else it } }

/** [hidden] with [id] shown again when it was hidden, hidden when it was shown. */
fun toggleHiddenSection(hidden: Set<String>, id: String): Set<String> = if (id in hidden) hidden - id else hidden + id
