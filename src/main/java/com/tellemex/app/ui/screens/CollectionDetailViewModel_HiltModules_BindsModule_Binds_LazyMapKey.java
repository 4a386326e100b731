/*
 * Key string for BindsModule's entry; it must match CollectionDetailViewModel's full class name
 * exactly.
 */
package com.tellemex.app.ui.screens;

public final class CollectionDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.CollectionDetailViewModel";

  static CollectionDetailViewModel keepFieldType;
}
