/*
 * Holds the class-name string used as the lazy key for LibraryPickerViewModel's entry in the
 * ViewModel binding map.
 */
package com.tellemex.app.ui.screens.auth;

public final class LibraryPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LibraryPickerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.auth.LibraryPickerViewModel";
}
