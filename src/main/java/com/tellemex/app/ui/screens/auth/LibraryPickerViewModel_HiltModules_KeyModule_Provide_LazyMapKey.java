/*
 * Holds the class-name string used as the lazy key for LibraryPickerViewModel's entry in the
 * KeyModule's Boolean map.
 */
package com.tellemex.app.ui.screens.auth;

public final class LibraryPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LibraryPickerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.auth.LibraryPickerViewModel";
}
