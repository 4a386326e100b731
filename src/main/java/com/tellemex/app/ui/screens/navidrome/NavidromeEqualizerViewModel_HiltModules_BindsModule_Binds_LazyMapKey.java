/*
 * Key name for the binds() entry of NavidromeEqualizerViewModel; the typed field ties it to the
 * class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeEqualizerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NavidromeEqualizerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeEqualizerViewModel";
}
