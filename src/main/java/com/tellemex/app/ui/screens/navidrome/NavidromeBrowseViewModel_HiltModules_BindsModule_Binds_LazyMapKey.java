/*
 * Holds the fully qualified class name used as the string key for BindsModule's lazy map entry.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeBrowseViewModel";

  static NavidromeBrowseViewModel keepFieldType;
}
