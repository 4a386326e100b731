/*
 * Adds HomeMenuViewModel to two Dagger map multibindings keyed lazily by its class. BindsModule
 * maps the class to the injected instance, typed as ViewModel, and KeyModule maps the same class
 * to true.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HomeMenuViewModel_HiltModules {
  private HomeMenuViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(HomeMenuViewModel.class)
    public abstract ViewModel binds(HomeMenuViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HomeMenuViewModel.class)
    public static boolean provide() {
      // The value is constant, so this entry conveys only that the key is present.
      return true;
    }
  }
}
