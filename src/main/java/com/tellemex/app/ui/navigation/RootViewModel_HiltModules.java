/*
 * Declares two Dagger modules for RootViewModel, keyed by its class. BindsModule adds it to the
 * map of ViewModel instances, and KeyModule adds a true entry under the same key to a map of
 * booleans.
 */
package com.tellemex.app.ui.navigation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RootViewModel_HiltModules {
  private RootViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RootViewModel.class)
    public abstract ViewModel binds(RootViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RootViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
