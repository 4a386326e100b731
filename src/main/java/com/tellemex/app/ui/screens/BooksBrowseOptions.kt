package com.tellemex.app.ui.screens

/** How book lists lay out their books; stored by name in the session preferences. */
enum class BooksLayoutMode { Grid, List }

/** How book lists order their books; stored by name in the session preferences. */
enum class BooksSortKey { Title, Author, RecentlyAdded }

/** Which books the Browse tab shows by listening status; stored by name in the session preferences. */
enum class BooksStatusFilter { All, NotStarted, InProgress, Finished }
