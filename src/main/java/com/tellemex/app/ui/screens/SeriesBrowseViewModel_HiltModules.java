/*
 * Lists SeriesBrowseViewModel in two maps keyed by its class: BindsModule maps the key to the view
 * model as a ViewModel, and KeyModule maps the key to true. Private constructors block
 * instantiation of the holder and both modules.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SeriesBrowseViewModel_HiltModules {
  private SeriesBrowseViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SeriesBrowseViewModel.class)
    public abstract ViewModel binds(SeriesBrowseViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SeriesBrowseViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
