/*
 * Key name for the provide() entry of NavidromeDownloadedViewModel; the typed field ties it to the
 * class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeDownloadedViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NavidromeDownloadedViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeDownloadedViewModel";
}
