/*
 * Holds the view model's class name string, used as the map key for the binds entry.
 */
package com.tellemex.app.ui.components;

public final class MiniPlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MiniPlayerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.components.MiniPlayerViewModel";
}
