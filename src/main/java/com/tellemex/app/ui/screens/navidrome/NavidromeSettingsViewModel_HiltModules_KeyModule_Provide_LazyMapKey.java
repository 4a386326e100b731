/*
 * Gives the same lazy key as a class-name string, so building the map need not load the class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NavidromeSettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeSettingsViewModel";
}
