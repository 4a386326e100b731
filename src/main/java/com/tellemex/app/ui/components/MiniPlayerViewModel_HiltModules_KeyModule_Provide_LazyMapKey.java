/*
 * Holds the view model's class name string, used as the map key for the boolean flag entry.
 */
package com.tellemex.app.ui.components;

public final class MiniPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MiniPlayerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.components.MiniPlayerViewModel";
}
