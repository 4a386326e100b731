/*
 * Gives the same lazy key as a class-name string for the boolean map entry, avoiding class
 * loading.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromePlaylistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NavidromePlaylistsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromePlaylistsViewModel";
}
