/*
 * Holds the class-name string that keys AddServerViewModel's lazy entry in the KeyModule's Boolean
 * map.
 */
package com.tellemex.app.ui.screens.auth;

public final class AddServerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AddServerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.auth.AddServerViewModel";
}
