/*
 * Names StartupViewModel by string for the BindsModule map key and holds a field of that type.
 */
package com.tellemex.app.ui;

public final class StartupViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static StartupViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.StartupViewModel";
}
