/*
 * Places PlaylistsBrowseViewModel in two maps keyed by its class: BindsModule maps the key to the
 * view model as a ViewModel, and KeyModule maps the key to true. Private constructors keep all
 * three classes from being instantiated.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlaylistsBrowseViewModel_HiltModules {
  private PlaylistsBrowseViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PlaylistsBrowseViewModel.class)
    public abstract ViewModel binds(PlaylistsBrowseViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlaylistsBrowseViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
