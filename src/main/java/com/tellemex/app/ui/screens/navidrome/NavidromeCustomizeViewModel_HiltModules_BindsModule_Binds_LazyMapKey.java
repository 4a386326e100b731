/*
 * String key naming NavidromeCustomizeViewModel for the binds() map entry; the typed field ties
 * that name to the class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeCustomizeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NavidromeCustomizeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeCustomizeViewModel";
}
