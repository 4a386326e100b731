/*
 * Registers ServersViewModel in two Dagger maps keyed lazily by its class: BindsModule maps the
 * key to the view model itself as a ViewModel, and KeyModule maps the same key to true so the
 * class appears in the key map.
 */
package com.tellemex.app.ui.screens.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServersViewModel_HiltModules {
  private ServersViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ServersViewModel.class)
    public abstract ViewModel binds(ServersViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ServersViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
