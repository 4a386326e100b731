/*
 * Declares two Dagger modules keyed by the AppAppearanceViewModel class. BindsModule places the
 * view model in the map of ViewModel instances, and KeyModule places a true flag under the same
 * key in a map of booleans.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppAppearanceViewModel_HiltModules {
  private AppAppearanceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AppAppearanceViewModel.class)
    public abstract ViewModel binds(AppAppearanceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AppAppearanceViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
