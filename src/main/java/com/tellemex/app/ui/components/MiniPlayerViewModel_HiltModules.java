/*
 * Declares two Dagger modules keyed by the MiniPlayerViewModel class. BindsModule binds the view
 * model into the map of ViewModel instances, and KeyModule puts a true flag under the same key
 * into a map of booleans.
 */
package com.tellemex.app.ui.components;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MiniPlayerViewModel_HiltModules {
  private MiniPlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MiniPlayerViewModel.class)
    public abstract ViewModel binds(MiniPlayerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MiniPlayerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
