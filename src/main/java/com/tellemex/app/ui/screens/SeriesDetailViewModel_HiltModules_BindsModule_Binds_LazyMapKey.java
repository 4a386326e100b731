package com.tellemex.app.ui.screens;

/**
 * A class providing the metadata needed to generate a map with a lazy {@link Class} key for the
 * corresponding binding method.
 */
public final class SeriesDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Has to equal the keyed class's fully qualified name.
   */
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.SeriesDetailViewModel";

  /**
   * Keeps a reference to the keyed type.
   */
  @SuppressWarnings("unused")
  static SeriesDetailViewModel keepFieldType;
}
