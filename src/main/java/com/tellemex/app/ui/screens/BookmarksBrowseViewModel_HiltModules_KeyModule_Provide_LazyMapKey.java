/*
 * Key string for KeyModule's entry; it must equal the view model's full class name.
 */
package com.tellemex.app.ui.screens;

public final class BookmarksBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.BookmarksBrowseViewModel";

  static BookmarksBrowseViewModel keepFieldType;
}
