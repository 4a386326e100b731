/*
 * Keeps the view model's class name as a string key for the KeyModule map entry.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NavidromeHomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeHomeViewModel";
}
