/*
 * Holds the class-name string keying ServersViewModel's lazy entry in the KeyModule's Boolean map.
 */
package com.tellemex.app.ui.screens.auth;

public final class ServersViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ServersViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.auth.ServersViewModel";
}
