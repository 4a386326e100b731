/*
 * Holds ServerManagementViewModel's qualified name as a string map key, plus a typed field
 * referencing the class.
 */
package com.tellemex.app.ui.screens;

public final class ServerManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.ServerManagementViewModel";

  @SuppressWarnings("unused")
  static ServerManagementViewModel keepFieldType;
}
