/*
 * Key name for the provide() entry of NavidromeCustomizeViewModel; the typed field ties it to the
 * class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeCustomizeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NavidromeCustomizeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeCustomizeViewModel";
}
