/*
 * String key for BindsModule's map entry; it must equal AuthorsBrowseViewModel's full class name.
 */
package com.tellemex.app.ui.screens;

public final class AuthorsBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.AuthorsBrowseViewModel";

  static AuthorsBrowseViewModel keepFieldType;
}
