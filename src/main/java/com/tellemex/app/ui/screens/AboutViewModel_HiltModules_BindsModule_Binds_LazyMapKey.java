/*
 * Holds AboutViewModel's class name string as the lazy key for its binds entry.
 */
package com.tellemex.app.ui.screens;

public final class AboutViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AboutViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.AboutViewModel";
}
