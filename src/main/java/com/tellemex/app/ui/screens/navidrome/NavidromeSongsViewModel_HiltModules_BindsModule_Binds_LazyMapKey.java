/*
 * Holds the fully qualified class name that serves as the lazy map key for the BindsModule
 * ViewModel entry.
 */
package com.tellemex.app.ui.screens.navidrome;

public final class NavidromeSongsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.navidrome.NavidromeSongsViewModel";

  static NavidromeSongsViewModel keepFieldType;
}
