/*
 * Holds AppAppearanceViewModel's class name string, used as the lazy key for its binds entry.
 */
package com.tellemex.app.ui.screens;

public final class AppAppearanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AppAppearanceViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.AppAppearanceViewModel";
}
