/*
 * Holds SettingsViewModel's qualified name as a string map key, plus a typed field referencing the
 * class.
 */
package com.tellemex.app.ui.screens;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.SettingsViewModel";

  @SuppressWarnings("unused")
  static SettingsViewModel keepFieldType;
}
