/*
 * Gives the lazy map key as a class-name string, so building the map need not load the class.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromePlaylistPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NavidromePlaylistPickerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromePlaylistPickerViewModel";
}
