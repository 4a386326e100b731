/*
 * Holds the fully qualified class name that serves as the string key for KeyModule's lazy map
 * entry.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeAlbumsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeAlbumsViewModel";

  static NavidromeAlbumsViewModel keepFieldType;
}
