/*
 * Key name for the binds() entry of NavidromeDownloadsViewModel; the typed field ties it to the
 * class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeDownloadsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NavidromeDownloadsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeDownloadsViewModel";
}
