/*
 * Holds CustomizeViewModel's BindsModule map key as a class-name string, plus a field of that
 * type.
 */
package com.tellemex.app.ui.screens;

public final class CustomizeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CustomizeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.CustomizeViewModel";
}
