/*
 * Puts SeriesDetailViewModel into two maps keyed by its class. BindsModule maps the key to the
 * view model typed as ViewModel, and KeyModule maps the same key to true. Private constructors
 * prevent instantiation of all three classes.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SeriesDetailViewModel_HiltModules {
  private SeriesDetailViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SeriesDetailViewModel.class)
    public abstract ViewModel binds(SeriesDetailViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SeriesDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
