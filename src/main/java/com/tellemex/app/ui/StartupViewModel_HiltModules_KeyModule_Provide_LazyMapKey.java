/*
 * Does the same for the KeyModule boolean entry: it holds StartupViewModel's name and a field of
 * its type.
 */
package com.tellemex.app.ui;

public final class StartupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static StartupViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.StartupViewModel";
}
