/*
 * Key name for the provide() entry of NavidromeDownloadsViewModel; the typed field ties it to the
 * class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeDownloadsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NavidromeDownloadsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeDownloadsViewModel";
}
