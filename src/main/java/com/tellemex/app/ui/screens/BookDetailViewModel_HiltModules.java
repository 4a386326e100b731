/*
 * Registers BookDetailViewModel with Dagger in two class-keyed maps. BindsModule exposes the
 * injected instance as a ViewModel. KeyModule adds a constant true under the same class, marking
 * it as buildable by this graph.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BookDetailViewModel_HiltModules {
  private BookDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BookDetailViewModel.class)
    public abstract ViewModel binds(BookDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BookDetailViewModel.class)
    public static boolean provide() {
      // Only the key matters; the value is always true.
      return true;
    }
  }
}
