/*
 * Keeps the login view model's class name as a string key for the KeyModule map entry.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NavidromeLoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeLoginViewModel";
}
