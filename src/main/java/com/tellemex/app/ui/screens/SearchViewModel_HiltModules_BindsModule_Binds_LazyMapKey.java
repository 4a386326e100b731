package com.tellemex.app.ui.screens;

/**
 * A class providing the metadata needed to generate a map with a lazy {@link Class} key for the
 * corresponding binding method.
 */
public final class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Has to equal the fully qualified name of the keyed class.
   */
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.SearchViewModel";

  /**
   * Keeps a reference to the keyed type.
   */
  @SuppressWarnings("unused")
  static SearchViewModel keepFieldType;
}
