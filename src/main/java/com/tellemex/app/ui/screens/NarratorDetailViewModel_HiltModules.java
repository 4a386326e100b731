/*
 * Adds NarratorDetailViewModel to two Dagger map multibindings keyed lazily by its class.
 * BindsModule maps the class to the injected instance as a ViewModel, and KeyModule maps the same
 * class to true.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NarratorDetailViewModel_HiltModules {
  private NarratorDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NarratorDetailViewModel.class)
    public abstract ViewModel binds(NarratorDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NarratorDetailViewModel.class)
    public static boolean provide() {
      // The value is constant, so the entry conveys only that the class key is present.
      return true;
    }
  }
}
