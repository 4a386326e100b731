/*
 * Holds AuthorDetailViewModel's class name string, used as the lazy key for its binds entry.
 */
package com.tellemex.app.ui.screens;

public final class AuthorDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AuthorDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.AuthorDetailViewModel";
}
