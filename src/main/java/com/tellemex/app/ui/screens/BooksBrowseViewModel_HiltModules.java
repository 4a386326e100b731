/*
 * Adds BooksBrowseViewModel to two Dagger multibinding maps keyed lazily by class. BindsModule
 * supplies the instance as a ViewModel. KeyModule supplies a constant true under the same key,
 * marking the class as one this graph can create.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BooksBrowseViewModel_HiltModules {
  private BooksBrowseViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BooksBrowseViewModel.class)
    public abstract ViewModel binds(BooksBrowseViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BooksBrowseViewModel.class)
    public static boolean provide() {
      // The value is constant; callers look only at whether the key exists.
      return true;
    }
  }
}
