/*
 * Places BookmarksBrowseViewModel into two Dagger maps keyed lazily by class. One entry binds the
 * injected instance as ViewModel. The other stores true under the same key, flagging that class as
 * available.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BookmarksBrowseViewModel_HiltModules {
  /**
   * Private constructor: this outer class exists only to group the modules.
   */
  private BookmarksBrowseViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BookmarksBrowseViewModel.class)
    public abstract ViewModel binds(BookmarksBrowseViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BookmarksBrowseViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
