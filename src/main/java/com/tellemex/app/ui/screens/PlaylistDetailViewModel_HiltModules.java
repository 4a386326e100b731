/*
 * Registers PlaylistDetailViewModel in two maps keyed by its class. BindsModule maps the key to
 * the view model itself, typed as ViewModel. KeyModule maps the same key to true. The private
 * constructors stop the outer holder and both modules from being instantiated.
 */
package com.tellemex.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlaylistDetailViewModel_HiltModules {
  private PlaylistDetailViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding: the map value is the same PlaylistDetailViewModel the graph builds,
     * widened to ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PlaylistDetailViewModel.class)
    public abstract ViewModel binds(PlaylistDetailViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlaylistDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
