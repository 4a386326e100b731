/*
 * Holds GenresBrowseViewModel's KeyModule map key as a class-name string, plus a field of that
 * type.
 */
package com.tellemex.app.ui.screens;

public final class GenresBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static GenresBrowseViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.GenresBrowseViewModel";
}
