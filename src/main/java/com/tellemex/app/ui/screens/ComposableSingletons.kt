/*
 * Holds fixed pieces of Compose UI content as lambda values: labels, icons, confirmation text and
 * loading or empty messages. Because they are fields of a Kotlin object, each lambda is built
 * once, when the object is first accessed, and the same instance is handed to every caller. None
 * of them take parameters or read state other than MaterialTheme values, which are looked up each
 * time they compose, so they always draw the same content in the current theme. The receiver type
 * decides where each one fits. LazyGridItemScope lambdas go in grid items, LazyItemScope lambdas
 * go in lazy list items, RowScope lambdas go in slots such as Material3 button content, and
 * lambdas with no receiver go in any plain composable slot.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.ViewList
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Keeping these values inside a singleton object means Compose gets the same lambda instance on
 * every recomposition. A slot that receives an unchanged instance has no new content to draw.
 */
internal object ComposableSingletons {

    /**
     * The nested object only groups the fields. It holds no state of its own and has no behavior.
     */
    object FacetDetailScreensKt {

        /**
         * This is the loading message for a lazy grid. The onSurfaceVariant colour is read while
         * composing, so it follows theme changes without the lambda being rebuilt.
         */
        internal val `lambda$-221054221`: @Composable LazyGridItemScope.() -> Unit = {
            Text(
                "Loading...",
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        /**
         * This is a Retry label with a RowScope receiver. It can only be passed where RowScope
         * content is expected.
         */
        internal val `lambda$1768321156`: @Composable RowScope.() -> Unit = {
            Text("Retry")
        }

        /**
         * This is the empty-result message for a grid. It matches the list version below except
         * for its receiver.
         */
        internal val `lambda$-1819615061`: @Composable LazyGridItemScope.() -> Unit = {
            Text(
                "No books found.",
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        /**
         * This has the same text and styling as the grid loading message, but the LazyItemScope
         * receiver means it belongs in lazy list items. The two cannot be swapped for each other.
         */
        internal val `lambda$274668740`: @Composable LazyItemScope.() -> Unit = {
            Text(
                "Loading...",
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        internal val `lambda$-443769451`: @Composable RowScope.() -> Unit = {
            Text("Retry")
        }

        internal val `lambda$2128095164`: @Composable LazyItemScope.() -> Unit = {
            Text(
                "No books found.",
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        /**
         * The "Back" content description is what accessibility services announce, because the icon
         * shows no text.
         */
        internal val `lambda$-1363655115`: @Composable () -> Unit = {
            Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Back")
        }

        internal val `lambda$2085782202`: @Composable () -> Unit = {
            Icon(Icons.Outlined.Home, "Home")
        }

        internal val `lambda$664035375`: @Composable () -> Unit = {
            Icon(Icons.Outlined.MoreHoriz, "More")
        }

        internal val `lambda$-2090976650`: @Composable () -> Unit = {
            Text("Grid")
        }

        /**
         * A null contentDescription makes accessibility services skip this icon. Any spoken label
         * has to come from the content drawn next to it.
         */
        internal val `lambda$-883833901`: @Composable () -> Unit = {
            Icon(Icons.Outlined.GridView, contentDescription = null)
        }

        internal val `lambda$-1277020243`: @Composable () -> Unit = {
            Text("List")
        }

        internal val `lambda$-854008374`: @Composable () -> Unit = {
            Icon(Icons.AutoMirrored.Outlined.ViewList, contentDescription = null)
        }

        internal val `lambda$-1038153810`: @Composable () -> Unit = {
            Text("Collapse Series")
        }

        /**
         * The tint is set explicitly to onSurfaceVariant. Icons without a tint use the surrounding
         * content colour instead.
         */
        internal val `lambda$31379854`: @Composable () -> Unit = {
            Icon(Icons.Outlined.MoreHoriz, "Book actions", tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }

        internal val `lambda$365844237`: @Composable () -> Unit = {
            Text("Add to Collection")
        }

        /**
         * This is an exact copy of the earlier book-actions icon, but it is a separate instance.
         * Editing one does not change the other.
         */
        internal val `lambda$2110705016`: @Composable () -> Unit = {
            Icon(Icons.Outlined.MoreHoriz, "Book actions", tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }

        internal val `lambda$-1592552295`: @Composable () -> Unit = {
            Text("Add to Collection")
        }

        internal val `lambda$1014781201`: @Composable RowScope.() -> Unit = {
            Text("Retry")
        }

        internal val `lambda$-1845175693`: @Composable () -> Unit = {
            Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Back")
        }

        internal val `lambda$242378168`: @Composable () -> Unit = {
            Icon(Icons.Outlined.Home, "Home")
        }

        internal val `lambda$177493485`: @Composable () -> Unit = {
            Icon(Icons.Outlined.FilterList, "Filter")
        }

        /**
         * The text, a 6 dp spacer and a dropdown arrow are emitted in that order into the caller's
         * row, so the spacer sets the gap between the label and the arrow. The arrow has no
         * description, so the text serves as the accessible label.
         */
        internal val `lambda$875020611`: @Composable RowScope.() -> Unit = {
            Text("Sub-series View")
            Spacer(Modifier.width(6.dp))
            Icon(Icons.Outlined.ArrowDropDown, contentDescription = null)
        }

        internal val `lambda$-433449729`: @Composable () -> Unit = {
            Text("Flat")
        }

        internal val `lambda$-1199340554`: @Composable () -> Unit = {
            Text("Nested")
        }

        /**
         * This empty message is for a lazy list that ends up with no series items. It has its own
         * wording, separate from the "No books found." messages.
         */
        internal val `lambda$1036307912`: @Composable LazyItemScope.() -> Unit = {
            Text(
                "No series items in this filter.",
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        internal val `lambda$1808500056`: @Composable RowScope.() -> Unit = {
            Text("Retry")
        }

        internal val `lambda$-369695400`: @Composable RowScope.() -> Unit = {
            Text("Retry")
        }

        /**
         * The description "Collection item actions" tells this menu icon apart from the playlist
         * version below. Both use the same MoreHoriz glyph.
         */
        internal val `lambda$-1235599753`: @Composable () -> Unit = {
            Icon(Icons.Outlined.MoreHoriz, "Collection item actions")
        }

        internal val `lambda$83548048`: @Composable () -> Unit = {
            Text("Go to book")
        }

        internal val `lambda$-1133112391`: @Composable () -> Unit = {
            Text("Remove from collection")
        }

        /**
         * The description here names playlist items. The icon is otherwise the same as the
         * collection item icon.
         */
        internal val `lambda$-304779901`: @Composable () -> Unit = {
            Icon(Icons.Outlined.MoreHoriz, "Playlist item actions")
        }

        internal val `lambda$1640724700`: @Composable () -> Unit = {
            Text("Go to book")
        }

        internal val `lambda$-1341543611`: @Composable () -> Unit = {
            Text("Remove from playlist")
        }

        internal val `lambda$1798428361`: @Composable () -> Unit = {
            Text("Go to book")
        }

        internal val `lambda$-101751250`: @Composable RowScope.() -> Unit = {
            Text("Retry")
        }

        /**
         * This is a MoreHoriz icon described as "Options", with the default tint.
         */
        internal val `lambda$857396848`: @Composable () -> Unit = {
            Icon(Icons.Outlined.MoreHoriz, "Options")
        }

        /**
         * This is a second Grid label, separate from the earlier one. Each instance can be changed
         * without affecting the other.
         */
        internal val `lambda$1764174071`: @Composable () -> Unit = {
            Text("Grid")
        }

        internal val `lambda$1612687636`: @Composable () -> Unit = {
            Icon(Icons.Outlined.GridView, contentDescription = null)
        }

        internal val `lambda$1165787758`: @Composable () -> Unit = {
            Text("List")
        }

        internal val `lambda$1616211787`: @Composable () -> Unit = {
            Icon(Icons.AutoMirrored.Outlined.ViewList, contentDescription = null)
        }

        internal val `lambda$63663850`: @Composable RowScope.() -> Unit = {
            Text("Retry")
        }

        internal val `lambda$359607683`: @Composable RowScope.() -> Unit = {
            Text("Retry")
        }

        internal val `lambda$1037124353`: @Composable () -> Unit = {
            Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Back")
        }

        internal val `lambda$1091110662`: @Composable () -> Unit = {
            Icon(Icons.Outlined.Home, "Home")
        }

        internal val `lambda$-745791194`: @Composable () -> Unit = {
            Icon(Icons.Outlined.MoreHoriz, "More")
        }

        /**
         * This label names the reset action. The confirmation title below repeats it with a
         * question mark.
         */
        internal val `lambda$-1651080450`: @Composable () -> Unit = {
            Text("Reset Book Progress")
        }

        /**
         * Reset and Cancel are both RowScope lambdas, so they fit RowScope slots such as Material3
         * button content.
         */
        internal val `lambda$-1142410357`: @Composable RowScope.() -> Unit = {
            Text("Reset")
        }

        internal val `lambda$-804122807`: @Composable RowScope.() -> Unit = {
            Text("Cancel")
        }

        internal val `lambda$1796519972`: @Composable () -> Unit = {
            Text("Reset Book Progress?")
        }

        /**
         * The text states a fixed 0%. If the reset behaviour changes, this wording must be updated
         * by hand to match.
         */
        internal val `lambda$1965663747`: @Composable () -> Unit = {
            Text("This will set the book back to 0% and stop playback.")
        }

        /**
         * This "More" icon uses the onSurfaceVariant tint. The earlier "More" icons use the
         * default content colour.
         */
        internal val `lambda$1734742090`: @Composable () -> Unit = {
            Icon(Icons.Outlined.MoreHoriz, "More", tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }

        internal val `lambda$1191874897`: @Composable () -> Unit = {
            Text("Add to collection")
        }

        internal val `lambda$758205957`: @Composable () -> Unit = {
            Icon(Icons.Outlined.MoreHoriz, "More", tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }

        /**
         * This is the same "Add to collection" text as the previous label, kept as its own
         * instance. Its lowercase "collection" differs from the "Add to Collection" labels above.
         */
        internal val `lambda$-1108495732`: @Composable () -> Unit = {
            Text("Add to collection")
        }
    }
}
