/*
 * Gives the lazy map key as a class-name string, so the class need not be loaded.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NavidromeSearchViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeSearchViewModel";
}
