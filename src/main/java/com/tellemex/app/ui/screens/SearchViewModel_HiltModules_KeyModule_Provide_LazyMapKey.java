package com.tellemex.app.ui.screens;

/**
 * A class providing the metadata needed to generate a map with a lazy {@link Class} key for the
 * corresponding binding method.
 */
public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must stay identical to the keyed class's fully qualified name.
   */
  public static String lazyClassKeyName = "com.tellemex.app.ui.screens.SearchViewModel";

  /**
   * Keeps a reference to the keyed type.
   */
  @SuppressWarnings("unused")
  static SearchViewModel keepFieldType;
}
