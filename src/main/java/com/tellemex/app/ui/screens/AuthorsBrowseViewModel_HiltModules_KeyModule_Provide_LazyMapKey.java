/*
 * String key for KeyModule's map entry; it must equal the full class name.
 */
package com.tellemex.app.ui.screens;

public final class AuthorsBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.AuthorsBrowseViewModel";

  static AuthorsBrowseViewModel keepFieldType;
}
