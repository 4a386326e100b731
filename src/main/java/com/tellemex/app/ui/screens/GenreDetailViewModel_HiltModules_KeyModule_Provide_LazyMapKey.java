/*
 * Holds GenreDetailViewModel's KeyModule map key as a class-name string, plus a field of that
 * type.
 */
package com.tellemex.app.ui.screens;

public final class GenreDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static GenreDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.GenreDetailViewModel";
}
