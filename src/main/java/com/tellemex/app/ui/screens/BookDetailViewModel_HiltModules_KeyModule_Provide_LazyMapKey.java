/*
 * Key string for KeyModule's entry; it must match BookDetailViewModel's full class name.
 */
package com.tellemex.app.ui.screens;

public final class BookDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.BookDetailViewModel";

  static BookDetailViewModel keepFieldType;
}
