/*
 * Key string for KeyModule's entry; it must equal BooksBrowseViewModel's full class name.
 */
package com.tellemex.app.ui.screens;

public final class BooksBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.BooksBrowseViewModel";

  static BooksBrowseViewModel keepFieldType;
}
