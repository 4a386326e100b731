/*
 * Holds RootViewModel's class name string as the lazy key for its flag entry.
 */
package com.tellemex.app.ui.navigation;

public final class RootViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RootViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.navigation.RootViewModel";
}
