/*
 * Key name for the binds() entry of NavidromeDownloadedViewModel; the typed field ties it to the
 * class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeDownloadedViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NavidromeDownloadedViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeDownloadedViewModel";
}
