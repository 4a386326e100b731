/*
 * Holds the view model's fully qualified class name, which serves as the string key for
 * BindsModule's lazy class-keyed map entry.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeAlbumDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeAlbumDetailViewModel";

  static NavidromeAlbumDetailViewModel keepFieldType;
}
