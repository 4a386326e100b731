/*
 * Keeps the class-name key and a typed field for the KeyModule map entry.
 */
package com.tellemex.app.ui.screens;

public final class NarratorDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NarratorDetailViewModel keepFieldType;
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.NarratorDetailViewModel";
}
