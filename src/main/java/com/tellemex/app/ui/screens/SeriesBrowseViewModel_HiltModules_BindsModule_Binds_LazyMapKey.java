package com.tellemex.app.ui.screens;

/**
 * A class providing the metadata needed to generate a map with a lazy {@link Class} key for the
 * corresponding binding method.
 */
public final class SeriesBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Has to match the keyed class's fully qualified name.
   */
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.SeriesBrowseViewModel";

  /**
   * Keeps a reference to the keyed type.
   */
  @SuppressWarnings("unused")
  static SeriesBrowseViewModel keepFieldType;
}
