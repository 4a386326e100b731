/*
 * Key name for the provide() entry of NavidromeFavoriteSongsViewModel; the typed field ties it to
 * the class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeFavoriteSongsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NavidromeFavoriteSongsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeFavoriteSongsViewModel";
}
