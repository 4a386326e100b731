/*
 * Records the qualified SeriesDetailViewModel class name as a string map key, with a typed field
 * referencing that class.
 */
package com.tellemex.app.ui.screens;

public final class SeriesDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.SeriesDetailViewModel";

  @SuppressWarnings("unused")
  static SeriesDetailViewModel keepFieldType;
}
