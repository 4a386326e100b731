package com.tellemex.app.ui.screens;

/**
 * A class providing the metadata needed to generate a map with a lazy {@link Class} key for the
 * corresponding binding method.
 */
public final class PlaylistsBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Has to stay the same as the fully qualified name of the keyed class.
   */
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.PlaylistsBrowseViewModel";

  /**
   * Keeps a reference to the keyed type.
   */
  @SuppressWarnings("unused")
  static PlaylistsBrowseViewModel keepFieldType;
}
