/*
 * Holds DownloadsViewModel's KeyModule map key as a class-name string, plus a field of that type.
 */
package com.tellemex.app.ui.screens;

public final class DownloadsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DownloadsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.DownloadsViewModel";
}
