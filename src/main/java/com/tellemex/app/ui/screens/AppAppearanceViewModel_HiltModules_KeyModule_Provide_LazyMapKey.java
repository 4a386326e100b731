/*
 * Holds AppAppearanceViewModel's class name string, used as the lazy key for its flag entry.
 */
package com.tellemex.app.ui.screens;

public final class AppAppearanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AppAppearanceViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.AppAppearanceViewModel";
}
