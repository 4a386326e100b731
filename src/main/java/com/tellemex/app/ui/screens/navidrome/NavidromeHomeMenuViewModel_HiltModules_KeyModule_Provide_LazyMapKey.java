/*
 * Key name for the provide() entry of NavidromeHomeMenuViewModel; the typed field ties it to the
 * class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeHomeMenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NavidromeHomeMenuViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeHomeMenuViewModel";
}
