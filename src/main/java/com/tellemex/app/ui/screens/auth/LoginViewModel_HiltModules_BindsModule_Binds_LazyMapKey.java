/*
 * Holds the class-name string keying LoginViewModel's lazy entry in the ViewModel binding map.
 */
package com.tellemex.app.ui.screens.auth;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.auth.LoginViewModel";
}
