package com.tellemex.app.ui.screens;

/**
 * A class providing the metadata needed to generate a map with a lazy {@link Class} key for the
 * corresponding binding method.
 */
public final class PlaylistDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal the fully qualified name of the keyed class, or the lazy key will not match it.
   */
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.PlaylistDetailViewModel";

  /**
   * Keeps a reference to the keyed type.
   */
  @SuppressWarnings("unused")
  static PlaylistDetailViewModel keepFieldType;
}
